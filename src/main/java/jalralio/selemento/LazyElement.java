/*
 * Looks up which actions the logged-in user has on a menu element, keyed by the element's class
 * name, by querying the permiso table through one static EntityManagerFactory. That factory is
 * shared state: PanelElement and ArchivoAdjunto also read it. setEntityManagerFactory must run
 * before any lookup made while a user is present.
 */
package jalralio.selemento;

import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.HistorialAuxiliar;

/**
 * Elemento del menu del host: responde que acciones tiene el usuario que entro en cada elemento,
 * segun los permisos guardados en la base de datos.
 */
public class LazyElement {

    private static EntityManagerFactory entityManagerFactory;

    public static EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    public static void setEntityManagerFactory(EntityManagerFactory emf) {
        entityManagerFactory = emf;
    }

    /** Si el usuario que entro puede realizar la accion en el elemento de esa clase. */
    public static boolean tienePermiso(String clase, String accion) {
        // True when any returned row equals accion exactly; duplicate permiso rows do not change
        // the result.
        return getAcciones(clase).contains(accion);
    }

    /** Las acciones que el usuario que entro tiene en el elemento de esa clase. */
    @SuppressWarnings("unchecked")
    public static List<String> getAcciones(String clase) {
        // With no logged-in user the list is empty and the database is never touched.
        if (HistorialAuxiliar.getUsuario() == null) {
            return List.of();
        }
        // Each call opens its own EntityManager, and finally closes it even if the query throws.
        EntityManager em = entityManagerFactory.createEntityManager();
        try {
            return em.createNativeQuery("SELECT per_accion FROM permiso WHERE usu_id = ? AND ele_clase = ?")
                    .setParameter(1, HistorialAuxiliar.getUsuario().getUsuId())
                    .setParameter(2, clase)
                    .getResultList();
        } finally {
            em.close();
        }
    }
}
