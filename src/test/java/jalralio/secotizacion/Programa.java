/*
 * Starts the program once through Inicio.main and gives the tests ways to use its window as a user
 * would. arrancar finds the showing JFrame that holds a PCotizacion and keeps it, the panel and
 * the program's EntityManagerFactory in static fields that every test class shares. Actions, keys
 * and typed text are queued on the event thread with invokeLater, so a modal dialog they open does
 * not block the test thread. The test then waits for that dialog with dialogo or responder, which
 * poll through Componentes.esperar. Test data goes straight into the database with native SQL run
 * by insertar and consulta.
 */
package jalralio.secotizacion;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jalralio.selemento.Inicio;
import jalralio.semoneda.DSelMoneda;
import jalralio.selemento.LazyElement;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Usuario;
import jalralio.sutil.Componentes;

/**
 * El programa arrancado como lo arranca Inicio, una vez para todas las pruebas, y las ayudas para
 * usar su ventana como un usuario: elegir acciones del menu, escribir en la clave y contestar los
 * dialogos.
 */
public final class Programa {

    /**
     * Null until the first arrancar; accion needs frame, clave and nueva need panel, and
     * insertar(String, ...) and consulta need emf.
     */
    public static JFrame frame;
    public static PCotizacion panel;
    public static EntityManagerFactory emf;

    private Programa() {
    }

    public static synchronized PCotizacion arrancar() throws Exception {
        if (panel == null) {
            Inicio.main(new String[0]);
            // The window is created asynchronously after main returns, so the lookup is polled
            // until it shows.
            assertTrue(Componentes.esperar(() -> ventana() != null));
            frame = ventana();
            panel = Componentes.buscar(frame.getContentPane(), PCotizacion.class);
            // The tests' SQL runs on the same factory the program uses, so rows inserted here are
            // visible to it.
            emf = LazyElement.getEntityManagerFactory();
        }
        return panel;
    }

    /**
     * Returns the first showing JFrame that contains a PCotizacion anywhere below it, or null if
     * none is showing yet.
     */
    private static JFrame ventana() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && w.isShowing() && Componentes.buscar((JFrame) w, PCotizacion.class) != null) {
                return (JFrame) w;
            }
        }
        return null;
    }

    /** Elige la accion en el menu Acciones, sin esperar a que termine. */
    public static void accion(String nombre) throws Exception {
        JMenuItem item = null;
        // Only menu 0 of the menu bar is searched and the text must match exactly; if two items
        // match, the last one wins.
        for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
            if (c instanceof JMenuItem && nombre.equals(((JMenuItem) c).getText())) {
                item = (JMenuItem) c;
            }
        }
        assertTrue("No esta la accion " + nombre, item != null);
        // Not waited for, because the action may open a modal dialog that would keep invokeAndWait
        // from returning.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Escribe en el campo de la clave y da Enter, sin esperar a que termine. */
    public static void clave(String texto) throws Exception {
        JTextField tf = (JTextField) campo(panel, "tfClave");
        SwingUtilities.invokeLater(() -> {
            tf.setText(texto);
            tf.postActionEvent();
        });
    }

    /** Un campo privado de la clase del objeto, como el componente que el usuario ve. */
    public static Object campo(Object o, String nombre) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass raises NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Espera el dialogo visible de esa clase. */
    public static <T extends JDialog> T dialogo(Class<T> clase) throws Exception {
        // A one-element array lets the polling lambda hand back the window; if several match, the
        // last one in getWindows order is kept.
        Object[] d = new Object[1];
        assertTrue("No se abrio " + clase.getSimpleName(), Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (clase.isInstance(w) && w.isShowing()) {
                    d[0] = w;
                }
            }
            return d[0] != null;
        }));
        return clase.cast(d[0]);
    }

    /** Espera un mensaje (JOptionPane), lo contesta con el valor dado y regresa su texto. */
    public static String responder(int valor) throws Exception {
        // Any showing JDialog that holds a JOptionPane counts, whatever its title.
        JDialog d = dialogo(JDialog.class, w -> Componentes.buscar(w, JOptionPane.class) != null);
        JOptionPane op = Componentes.buscar(d, JOptionPane.class);
        // The message is read before answering, because setting the value closes the dialog.
        String texto = String.valueOf(op.getMessage());
        // A dialog built by JOptionPane hides itself when its value is set, and the code that
        // opened it receives valor, for example YES_OPTION.
        SwingUtilities.invokeAndWait(() -> op.setValue(valor));
        return texto;
    }

    public static <T extends JDialog> T dialogo(Class<T> clase, Predicate<T> condicion) throws Exception {
        Object[] d = new Object[1];
        assertTrue("No se abrio " + clase.getSimpleName(), Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (clase.isInstance(w) && w.isShowing() && condicion.test(clase.cast(w))) {
                    d[0] = w;
                }
            }
            return d[0] != null;
        }));
        return clase.cast(d[0]);
    }

    /** El boton con ese texto dentro del contenedor. */
    public static AbstractButton boton(Container c, String texto) {
        // Depth-first in component order: a matching button is returned before the children of its
        // later siblings are searched.
        for (Component hijo : c.getComponents()) {
            if (hijo instanceof AbstractButton && texto.equals(((AbstractButton) hijo).getText())) {
                return (AbstractButton) hijo;
            }
            AbstractButton b = hijo instanceof Container ? boton((Container) hijo, texto) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Corre en el hilo de eventos y regresa el valor. */
    public static <T> T edt(Callable<T> c) throws Exception {
        // Both holders carry values out of the event thread; an exception from the Callable,
        // checked or not, is rethrown as is on the calling thread.
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception ex) {
                e[0] = ex;
            }
        });
        if (e[0] != null) {
            throw e[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    /** Ejecuta el INSERT y regresa el id que genero. */
    public static long insertar(String sql, Object... valores) {
        return insertar(emf, sql, valores);
    }

    public static long insertar(EntityManagerFactory emf, String sql, Object... valores) {
        // Each call uses its own EntityManager and transaction, and the values fill the ?
        // parameters in order, starting at 1.
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            Query q = em.createNativeQuery(sql);
            for (int i = 0; i < valores.length; i++) {
                q.setParameter(i + 1, valores[i]);
            }
            q.executeUpdate();
            // LAST_INSERT_ID is per connection in MySQL, so it is read in the same transaction as
            // the insert; after an UPDATE it does not identify the updated row, and callers that
            // run updates ignore it.
            long id = ((Number) em.createNativeQuery("SELECT LAST_INSERT_ID()").getSingleResult()).longValue();
            em.getTransaction().commit();
            return id;
        } finally {
            em.close();
        }
    }

    /** Un articulo activo con IVA y ese precio 1 sin impuestos. */
    public static long articulo(String clave, String descripcion, String precio1) {
        // A new unit row is inserted on every call.
        long uni = insertar("INSERT INTO unidad (nombre) VALUES ('PZA')");
        // precio1 fills all four price levels, so the price is the same until a test raises
        // precio2 to precio4.
        long id = insertar("INSERT INTO articulo (clave, descripcion, uni_id, precio1, precio2, precio3, precio4, precioCompra)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", clave, descripcion, uni, precio1, precio1, precio1, precio1, "50");
        insertar("INSERT INTO articuloImpuesto (art_id, imp_id) VALUES (?, 1)", id);
        return id;
    }

    /** Abre una cotizacion nueva y la regresa. */
    public static Cotizacion nueva() throws Exception {
        // The count and the current quote are taken before the action, so the wait recognizes the
        // new quote: the list grows by one and the shown quote changes.
        int n = panel.getListaCotizaciones().size();
        Cotizacion antes = panel.getCotizacion();
        accion("nuevo");
        assertTrue(Componentes.esperar(() -> panel.getListaCotizaciones().size() == n + 1 && panel.getCotizacion() != antes));
        return panel.getCotizacion();
    }

    /** Cierra la cotizacion que se muestra, contestando que si. */
    public static void cerrar() throws Exception {
        int n = panel.getListaCotizaciones().size();
        accion("cerrar");
        // Answers YES to the confirmation the close action asks for; then the wait checks that the
        // list shrank by one.
        responder(JOptionPane.YES_OPTION);
        assertTrue(Componentes.esperar(() -> panel.getListaCotizaciones().size() == n - 1));
    }

    public static void cerrarTodas() throws Exception {
        // The list is read on the event thread, and one quote is closed per pass until none is
        // left open.
        while (!edt(() -> panel.getListaCotizaciones().isEmpty())) {
            cerrar();
        }
    }

    /** Entra al sistema con ese usuario, como lo avisa el host a sus paneles. */
    public static void entrar(long usuId) throws Exception {
        // The user is loaded in its own EntityManager, which is closed before the user is set on
        // the event thread.
        EntityManager em = emf.createEntityManager();
        Usuario u = em.find(Usuario.class, (int) usuId);
        em.close();
        SwingUtilities.invokeAndWait(() -> HistorialAuxiliar.setUsuario(u));
    }

    /** Los renglones de la consulta; los de varias columnas, como listas. */
    public static List<?> consulta(String sql, Object... valores) {
        EntityManager em = emf.createEntityManager();
        try {
            Query q = em.createNativeQuery(sql);
            for (int i = 0; i < valores.length; i++) {
                q.setParameter(i + 1, valores[i]);
            }
            // Multi-column rows come back as Object[] and are turned into lists, so assertEquals
            // compares them by content; single-column values pass through unchanged.
            return ((List<?>) q.getResultList()).stream().map(f -> f instanceof Object[] ? Arrays.asList((Object[]) f) : f).toList();
        } finally {
            em.close();
        }
    }

    /** Elige cambiarMon y la moneda a la del renglon dado de la lista de monedas. */
    public static void moneda(int renglon) throws Exception {
        accion("cambiarMon");
        JTable tm = Componentes.buscar(dialogo(DSelMoneda.class), JTable.class);
        edt(() -> {
            // selectNextRowCell is the action a JTable binds to Enter by default, so the dialog
            // sees a row chosen with Enter.
            tm.setRowSelectionInterval(renglon, renglon);
            tm.getActionMap().get("selectNextRowCell").actionPerformed(null);
            return null;
        });
        // Currency ids are expected to follow the list order: moneda(1) waits until the quote's
        // currency has id 2.
        assertTrue(Componentes.esperar(() -> panel.getMonedaCot().getMonId() == renglon + 1));
    }

    /** Escribe en el campo (o en el primero del contenedor) y da Enter, sin esperar a que termine. */
    public static void escribir(Object c, String texto) {
        // The argument may be the field itself or a container; in a container, the first
        // JTextField that Componentes.buscar finds receives the text.
        JTextField tf = c instanceof JTextField ? (JTextField) c : Componentes.buscar((Container) c, JTextField.class);
        SwingUtilities.invokeLater(() -> {
            tf.setText(texto);
            tf.postActionEvent();
        });
    }
}
