/*
 * Gives each entity controller short-lived EntityManagers from one shared factory. consultar opens
 * one, runs the given function and closes it even on failure; transaccion wraps the same steps in
 * begin and commit; find reads one entity by key through consultar. setEntityManagerFactory must
 * be called before any of these, or getEntityManager throws a NullPointerException.
 */
package jalralio.smodulos.controller;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.persistence.CacheRetrieveMode;
import javax.persistence.CacheStoreMode;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Base de los controladores: la fabrica de EntityManager que se les comparte y la busqueda por
 * llave.
 */
public abstract class ControllerBase<T> {

    // find lee la base de datos y no el cache: las cotizaciones se cambian tambien con SQL directo
    private static final Map<String, Object> LEER_BASE = Map.of(
            "javax.persistence.cache.retrieveMode", CacheRetrieveMode.BYPASS,
            "javax.persistence.cache.storeMode", CacheStoreMode.REFRESH);
    private final Class<T> clase;
    private EntityManagerFactory entityManagerFactory;

    protected ControllerBase(Class<T> clase) {
        this.clase = clase;
    }

    public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    /** Un EntityManager nuevo; quien lo pide lo cierra. */
    public EntityManager getEntityManager() {
        return entityManagerFactory.createEntityManager();
    }

    /** La entidad con esa llave como esta en la base de datos, o null si no existe. */
    public T find(Object id) {
        // The hints skip the shared cache for this read and refresh the cache with what the
        // database returns, so a row changed outside JPA is seen; no row with that key gives null.
        return consultar(em -> em.find(clase, id, LEER_BASE));
    }

    /** Hace la consulta con un EntityManager propio. */
    protected <R> R consultar(Function<EntityManager, R> consulta) {
        EntityManager em = getEntityManager();
        try {
            return consulta.apply(em);
        } finally {
            em.close();
        }
    }

    /** Hace el trabajo en una transaccion propia. */
    protected void transaccion(Consumer<EntityManager> trabajo) {
        // If trabajo throws, commit is never reached and the exception reaches the caller after
        // consultar has closed the EntityManager.
        consultar(em -> {
            em.getTransaction().begin();
            trabajo.accept(em);
            em.getTransaction().commit();
            return null;
        });
    }
}
