/*
 * Keeps an in-memory list of the active taxes, filled only when updateListaImpuestosActivos is
 * called.
 */
package jalralio.smodulos.controller;

import java.util.ArrayList;
import java.util.List;
import jalralio.smodulos.jpa.Impuesto;

/**
 * Impuestos; los activos son los que se calculan en cada cotizacion.
 */
public class ImpuestoController extends ControllerBase<Impuesto> {

    /**
     * Empty until updateListaImpuestosActivos runs; each call replaces the list object instead of
     * changing it.
     */
    private List<Impuesto> listaImpuestosActivos = new ArrayList<>();

    public ImpuestoController() {
        super(Impuesto.class);
    }

    /** Vuelve a leer los impuestos activos, en su orden. */
    public void updateListaImpuestosActivos() {
        listaImpuestosActivos = consultar(em -> em.createQuery(
                "SELECT i FROM Impuesto i WHERE i.activo = TRUE ORDER BY i.orden", Impuesto.class).getResultList());
    }

    public List<Impuesto> getListaImpuestosActivos() {
        return listaImpuestosActivos;
    }
}
