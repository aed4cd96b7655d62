/*
 * Searches salespeople by a text that may appear anywhere in their name or alias.
 */
package jalralio.smodulos.controller;

import java.util.List;
import jalralio.smodulos.jpa.Vendedor;

/**
 * Vendedores a los que se atribuyen las cotizaciones.
 */
public class VendedorController extends ControllerBase<Vendedor> {

    public VendedorController() {
        super(Vendedor.class);
    }

    /** Los vendedores cuyo nombre o alias contiene el texto, por nombre. */
    public List<Vendedor> buscar(String texto) {
        // Wrapping the text in % makes it match anywhere; an empty text returns every salesperson
        // with a non-null nombre or alias.
        return consultar(em -> em.createQuery("SELECT v FROM Vendedor v WHERE v.nombre LIKE :t"
                + " OR v.alias LIKE :t ORDER BY v.nombre", Vendedor.class)
                .setParameter("t", "%" + texto + "%").getResultList());
    }
}
