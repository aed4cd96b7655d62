/*
 * Base panel for the host's elements. It reads its menu, submenu and name from the elemento table,
 * and its allowed actions from LazyElement. Both lookups use the runtime class name, so each
 * subclass finds its own rows. The three names are read on first use and cached in nombres.
 */
package jalralio.selemento;

import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel base de los elementos que el host muestra en su ventana principal.
 */
public abstract class PanelElement extends JPanel {

    // Numero de tipo con el que el host registra el elemento
    private final int tipo;
    // Menu, submenu y nombre del elemento, leidos de la tabla elemento
    private Object[] nombres;

    public PanelElement(int tipo) {
        this.tipo = tipo;
    }

    /** La ventana principal que contiene al panel. */
    public JFrame getMainFrame() {
        // Null while the panel is not inside a window.
        return (JFrame) SwingUtilities.getWindowAncestor(this);
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return LazyElement.getEntityManagerFactory();
    }

    public String getNombreMenu() {
        return (String) getNombres()[0];
    }

    public String getNombreSubmenu() {
        return (String) getNombres()[1];
    }

    public String getNombreElemento() {
        return (String) getNombres()[2];
    }

    /** Las acciones que el usuario que entro tiene en este elemento. */
    public List<String> getListaAcciones() {
        return LazyElement.getAcciones(getClass().getName());
    }

    private Object[] getNombres() {
        // The result is cached only after a successful read; if the query throws, the next call
        // tries again.
        if (nombres == null) {
            EntityManager em = getEntityManagerFactory().createEntityManager();
            try {
                // getSingleResult throws unless exactly one elemento row has this class name; the
                // row comes back as an Object array in SELECT order, so index 0 is the menu, 1 the
                // submenu and 2 the name.
                nombres = (Object[]) em.createNativeQuery(
                        "SELECT ele_menu, ele_submenu, ele_nombre FROM elemento WHERE ele_clase = ?")
                        .setParameter(1, getClass().getName()).getSingleResult();
            } finally {
                em.close();
            }
        }
        return nombres;
    }
}
