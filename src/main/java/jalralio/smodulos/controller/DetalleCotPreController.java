/*
 * Writes the display order of a quotation's prearticle rows with a bulk JPQL update inside the
 * caller's transaction.
 */
package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.DetalleCotPre;

/**
 * Renglones de prearticulos de las cotizaciones.
 */
public class DetalleCotPreController extends ControllerBase<DetalleCotPre> {

    public DetalleCotPreController() {
        super(DetalleCotPre.class);
    }

    /** Guarda el orden del renglon, dentro de la transaccion de em. */
    public void actualizarOrden(DetalleCotPre detalle, EntityManager em) {
        // The update touches only orden, matched by the whole composite key, and bypasses em's
        // loaded objects; it needs an active transaction to run.
        em.createQuery("UPDATE DetalleCotPre d SET d.orden = :orden WHERE d.detalleCotPrePK = :pk")
                .setParameter("orden", detalle.getOrden()).setParameter("pk", detalle.getDetalleCotPrePK())
                .executeUpdate();
    }
}
