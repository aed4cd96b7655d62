/*
 * Writes the display order of a quotation's article rows with a bulk JPQL update inside the
 * caller's transaction.
 */
package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.DetalleCot;

/**
 * Renglones de articulos de las cotizaciones.
 */
public class DetalleCotController extends ControllerBase<DetalleCot> {

    public DetalleCotController() {
        super(DetalleCot.class);
    }

    /** Guarda el orden del renglon, dentro de la transaccion de em. */
    public void actualizarOrden(DetalleCot detalle, EntityManager em) {
        // The bulk update changes only orden and skips the persistence context, so DetalleCot
        // objects already loaded in em keep their old orden; executeUpdate needs an active
        // transaction.
        em.createQuery("UPDATE DetalleCot d SET d.orden = :orden WHERE d.detalleCotPK = :pk")
                .setParameter("orden", detalle.getOrden()).setParameter("pk", detalle.getDetalleCotPK())
                .executeUpdate();
    }
}
