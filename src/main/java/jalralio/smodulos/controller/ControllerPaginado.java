/*
 * Keeps one page of a subclass's search. actualizarResultados asks contar for the total, works out
 * the page count and shows page 1; actionPerformed then moves one page at a time within
 * 1..paginas. Every page change calls leer again in a fresh EntityManager, so a page shows the
 * database as it is at that moment. Changes to pagina, paginas and listaElementos reach listeners
 * through the one PropertyChangeSupport, which subclasses also use through firePropertyChange.
 */
package jalralio.smodulos.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;

/**
 * Controlador con una busqueda que se muestra por paginas: listaElementos es la pagina actual
 * (pagina, de 1 a paginas). Como ActionListener, el comando PGUP muestra la pagina anterior y PGDN
 * la siguiente. Sus propiedades son ligadas.
 */
public abstract class ControllerPaginado<T> extends ControllerBase<T> implements ActionListener {

    /** Elementos por pagina. */
    public static final int TAM_PAGINA = 20;
    private final PropertyChangeSupport cambios = new PropertyChangeSupport(this);
    private List<T> listaElementos = new ArrayList<>();
    private int pagina = 1;
    private int paginas = 1;

    protected ControllerPaginado(Class<T> clase) {
        super(clase);
    }

    /** Cuantos elementos da la busqueda. */
    protected abstract long contar(EntityManager em);

    /** Los elementos de la busqueda desde primero (desde 0), a lo mas cuantos. */
    protected abstract List<T> leer(EntityManager em, int primero, int cuantos);

    /** Vuelve a hacer la busqueda y muestra su primera pagina. */
    public void actualizarResultados() {
        int anterior = paginas;
        // Rounds the count up to whole pages and never goes below 1: 0 rows give 1 page, 40 rows
        // give 2, and 41 rows give (41 + 19) / 20 = 3.
        paginas = (int) Math.max(1, (consultar(this::contar) + TAM_PAGINA - 1) / TAM_PAGINA);
        cambios.firePropertyChange("paginas", anterior, paginas);
        mostrarPagina(1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The bounds checks keep pagina within 1..paginas, so PGUP on page 1 and PGDN on the last
        // page do nothing; other commands are ignored.
        if ("PGUP".equals(e.getActionCommand()) && pagina > 1) {
            mostrarPagina(pagina - 1);
        } else if ("PGDN".equals(e.getActionCommand()) && pagina < paginas) {
            mostrarPagina(pagina + 1);
        }
    }

    private void mostrarPagina(int pagina) {
        int anterior = this.pagina;
        this.pagina = pagina;
        cambios.firePropertyChange("pagina", anterior, pagina);
        // Page 3 starts at row (3 - 1) * 20 = 40 and reads at most 20 rows; the count and the page
        // come from separate EntityManagers, so rows added in between can shift them.
        listaElementos = consultar(em -> leer(em, (pagina - 1) * TAM_PAGINA, TAM_PAGINA));
        // Sin valor anterior el aviso sale aunque la pagina tenga los mismos elementos
        cambios.firePropertyChange("listaElementos", null, listaElementos);
    }

    public List<T> getListaElementos() {
        return listaElementos;
    }

    public int getPagina() {
        return pagina;
    }

    public int getPaginas() {
        return paginas;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        cambios.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        cambios.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propiedad, Object anterior, Object nuevo) {
        cambios.firePropertyChange(propiedad, anterior, nuevo);
    }
}
