/*
 * Writes and looks up history rows that record which user made which kind of change to which
 * record of which entity.
 */
package jalralio.smodulos.controller;

import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Historial;

/**
 * Historial de lo que los usuarios hacen a cada registro (tipo 0 alta, 1 cambio, 2 baja).
 */
public class HistorialController extends ControllerBase<Historial> {

    public HistorialController() {
        super(Historial.class);
    }

    /**
     * Anota, dentro de la transaccion de em, que el usuario que entro hizo el tipo de movimiento al
     * registro id de la entidad.
     */
    public void createHistorial(int tipo, String entidad, Long id, EntityManager em) {
        // Persisted in the caller's em, so the row is written or dropped together with the
        // caller's transaction; the time is now and the user is the one HistorialAuxiliar holds.
        em.persist(new Historial(tipo, entidad, id, new Date(), HistorialAuxiliar.getUsuario().getUsuId()));
    }

    /** El ultimo movimiento de ese tipo al registro id de la entidad, o null si no hay. */
    public Historial getHistorial(String entidad, Long id, int tipo) {
        // Ordered by hisId descending with at most one result, so the newest row by id wins; an
        // empty list gives null.
        List<Historial> lista = consultar(em -> em.createQuery("SELECT h FROM Historial h WHERE h.entidad = :entidad"
                + " AND h.idEntidad = :id AND h.tipo = :tipo ORDER BY h.hisId DESC", Historial.class)
                .setParameter("entidad", entidad).setParameter("id", id).setParameter("tipo", tipo)
                .setMaxResults(1).getResultList());
        return lista.isEmpty() ? null : lista.get(0);
    }
}
