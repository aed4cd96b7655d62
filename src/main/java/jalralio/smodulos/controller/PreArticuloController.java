/*
 * Searches prearticles by a text that may appear anywhere in their key or description.
 */
package jalralio.smodulos.controller;

import java.util.List;
import jalralio.smodulos.jpa.PreArticulo;

/**
 * Prearticulos: busqueda por texto.
 */
public class PreArticuloController extends ControllerBase<PreArticulo> {

    public PreArticuloController() {
        super(PreArticulo.class);
    }

    /** Los prearticulos cuya clave o descripcion contiene el texto, por descripcion. */
    public List<PreArticulo> buscarPreArticulos(String texto) {
        // The text is wrapped in %, so an empty text matches every row whose clave or descripcion
        // is not null, and any % or _ typed in it acts as a wildcard.
        return consultar(em -> em.createQuery("SELECT p FROM PreArticulo p WHERE p.clave LIKE :texto"
                + " OR p.descripcion LIKE :texto ORDER BY p.descripcion", PreArticulo.class)
                .setParameter("texto", "%" + texto + "%").getResultList());
    }
}
