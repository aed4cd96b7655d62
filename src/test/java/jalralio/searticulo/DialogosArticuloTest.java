/*
 * Integration tests for the article dialogs DSelArticulo, DArticuloRap and DArtImagenes, driven
 * from the JUnit thread as a user would. Each test inserts its own rows with native SQL and builds
 * its dialog on the event thread with enEdt. It opens the dialog through abrir so the test thread
 * stays free, then clicks and types inside invokeAndWait and checks the callbacks and the
 * database. buscar finds components by type and a predicate. Waits go through Componentes.esperar,
 * whose boolean result the tests assert.
 */
package jalralio.searticulo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.secotizacion.Programa;
import jalralio.selemento.Configuracion;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.sutil.Componentes;

/**
 * Los dialogos de articulos contestados como lo haria el usuario, desde otro hilo, contra la base
 * de datos de las pruebas. Cada prueba crea sus datos con claves que no usan las demas.
 */
public class DialogosArticuloTest {

    /**
     * Opened once in iniciar and closed in terminar; every test and helper shares it.
     */
    private static EntityManagerFactory emf;
    /**
     * Created when the class loads, but usable only after iniciar gives it the factory.
     */
    private static ArticuloController articuloController = new ArticuloController();

    @BeforeClass
    public static void iniciar() {
        emf = Configuracion.crearEntityManagerFactory();
        articuloController.setEntityManagerFactory(emf);
    }

    @AfterClass
    public static void terminar() {
        emf.close();
    }

    /** Busca por clave y por descripcion; el escogido llega con el precio del nivel del cliente. */
    @Test
    public void dSelArticuloEntregaElEncontradoAlNivelDelCliente() throws Exception {
        // Taladro gets two price levels and one tax row. The expected prices further down equal
        // each price times 1.16.
        long tal = insertar("INSERT INTO articulo (clave, descripcion, precio1, precio2) VALUES ('SEL-TAL', 'Taladro percutor', 100, 90)");
        insertar("INSERT INTO articuloImpuesto (art_id, imp_id) VALUES (?, 1)", tal);
        // Broca is a second row, so the search by description has something to leave out.
        insertar("INSERT INTO articulo (clave, descripcion) VALUES ('SEL-BRO', 'Broca')");
        List<ArticuloAuxiliar> recibidos = new ArrayList<>();
        // The callback records every article the dialog hands back, in order.
        DSelArticulo d = enEdt(() -> new DSelArticulo(null, true, emf, new IArticuloAuxiliar() {
            public ArticuloAuxiliar getArticuloAuxiliar() {
                return null;
            }

            public void setArticuloAuxiliar(ArticuloAuxiliar aa) {
                recibidos.add(aa);
            }
        }, true));

        // Opens with the key SEL-TAL as the last argument; the first table row selected next is
        // expected to be that article.
        abrir(d, () -> d.abrir(2, 3, 2, "SEL-TAL"));
        SwingUtilities.invokeAndWait(() -> {
            buscar(d, JTable.class, t -> true).setRowSelectionInterval(0, 0);
            buscar(d, AbstractButton.class, b -> b.getText().equals("Seleccionar")).doClick();
        });
        // Seleccionar hides the dialog, which must happen before the same instance is reopened
        // below.
        assertTrue(Componentes.esperar(() -> !d.isShowing()));

        // Second opening with empty text. The search is typed into the first text field and fired
        // with postActionEvent, as Enter would.
        abrir(d, () -> d.abrir(1, 3, 2, ""));
        SwingUtilities.invokeAndWait(() -> {
            JTextField tf = buscar(d, JTextField.class, t -> true);
            tf.setText("percutor");
            tf.postActionEvent();
            // Only the Taladro row matches "percutor".
            assertEquals(1, buscar(d, JTable.class, t -> true).getRowCount());
            buscar(d, AbstractButton.class, b -> b.getText().equals("Seleccionar")).doClick();
        });
        assertEquals(List.of("SEL-TAL", "SEL-TAL"), recibidos.stream().map(aa -> aa.getArticulo().getClave()).collect(Collectors.toList()));
        // The first opening passed 2 and got 90 x 1.16 = 104.40; the second passed 1 and got 100 x
        // 1.16 = 116.00.
        assertEquals(new BigDecimal("104.40"), recibidos.get(0).getPrecioSel());
        assertEquals(new BigDecimal("116.00"), recibidos.get(1).getPrecioSel());
    }

    /** Los vinculados: caso 0 sus compatibles, 1 los que comparten un tag con el. */
    @Test
    public void dSelArticuloMuestraCompatiblesYTagsRelacionados() throws Exception {
        // Three articles: a base, one marked compatible with it, and one that shares its tag
        // 'oficina'. The compatible one carries only 'tinta', so it must not appear in the tag
        // case.
        long base = insertar("INSERT INTO articulo (clave, descripcion) VALUES ('VIN-BAS', 'Impresora')");
        long com = insertar("INSERT INTO articulo (clave, descripcion) VALUES ('VIN-COM', 'Cartucho')");
        long tag = insertar("INSERT INTO articulo (clave, descripcion) VALUES ('VIN-TAG', 'Papel')");
        insertar("INSERT INTO articuloCompatible (art_id, art_id_com) VALUES (?, ?)", base, com);
        insertar("INSERT INTO articuloTag (art_id, tag) VALUES (?, 'oficina'), (?, 'oficina'), (?, 'tinta')", base, tag, com);
        DSelArticulo d = enEdt(() -> new DSelArticulo(null, true, emf, null, true));
        // The base article, wrapped with arguments 1 and 2, is the one whose links the dialog
        // lists.
        ArticuloAuxiliar aa = new ArticuloAuxiliar(articuloController.find((int) base), 1, 2);
        for (int caso = 0; caso < 2; caso++) {
            // c copies caso because a lambda can only capture an effectively final variable.
            int c = caso;
            abrir(d, () -> d.abrir(1, 3, 2, aa, c));
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(List.of(c == 0 ? "VIN-COM" : "VIN-TAG"), d.getLista().stream().map(a -> a.getArticulo().getClave()).collect(Collectors.toList()));
                // WINDOW_CLOSING ends the modal wait, so the next loop round can reopen the same
                // dialog.
                d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            });
        }
    }

    /** Da de alta ARTRAPn, eliminado y con su precio sin impuestos, y lo agrega con cantidad 1. */
    @Test
    public void dArticuloRapCreaElArticuloYLoAgrega() throws Exception {
        // A unit with a unique name that the combo box can be matched by.
        insertar("INSERT INTO unidad (nombre) VALUES ('SERV-RAP')");
        List<Object[]> agregados = new ArrayList<>();
        // Records each added article with its quantity; pre-articles are ignored.
        DArticuloRap d = enEdt(() -> new DArticuloRap(null, true, emf, new IAgregarArticulo() {
            public void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant, boolean solCan, Lote lot, NotaCredito not) {
                agregados.add(new Object[]{a, cant});
            }

            public void agregarPreArticuloAux(PreArticuloAuxiliar pre, BigDecimal cant) {
            }
        }));
        // Called with the key ARTRAP3, under which the assertions expect the new article.
        abrir(d, () -> d.agregar("ARTRAP3", 2));
        SwingUtilities.invokeAndWait(() -> {
            // The first text field found takes the description. The next search, done after that
            // field is filled, finds the first field still empty and puts the price there.
            buscar(d, JTextField.class, t -> true).setText("Flete");
            buscar(d, JTextField.class, t -> t.getText().isEmpty()).setText("116");
            JComboBox<?> cb = buscar(d, JComboBox.class, c -> true);
            // Items are chosen by their shown text, because indexes depend on the units already in
            // the database.
            for (int i = 0; i < cb.getItemCount(); i++) {
                if (cb.getItemAt(i).toString().equals("SERV-RAP")) {
                    cb.setSelectedIndex(i);
                }
            }
            JList<?> imps = buscar(d, JList.class, l -> true);
            for (int i = 0; i < imps.getModel().getSize(); i++) {
                // With the 16% tax selected, 116 is the price including tax; the stored precio4
                // checked below is 100, the amount without it.
                if (imps.getModel().getElementAt(i).toString().equals("IVA 16%")) {
                    imps.setSelectedIndex(i);
                }
            }
            buscar(d, AbstractButton.class, b -> b.getText().equals("Agregar")).doClick();
        });
        assertEquals(1, agregados.size());
        ArticuloAuxiliar aa = (ArticuloAuxiliar) agregados.get(0)[0];
        assertEquals(BigDecimal.ONE, agregados.get(0)[1]);
        // The entered 116 comes back with two decimals as the selected price.
        assertEquals("ARTRAP3 Flete SERV-RAP 116.00", aa.getArticulo().getClave() + " " + aa.getArticulo().getDescripcion()
                + " " + aa.getArticulo().getUnidad1().getNombre() + " " + aa.getPrecioSel());
        // buscarArticulo with argument 3 finds nothing while buscarArticuloEliminado does, so the
        // article is expected to be stored as deleted.
        assertNull(articuloController.buscarArticulo("ARTRAP3", 3));
        // compareTo is used because BigDecimal.equals also compares scale, so 100 and 100.00 would
        // differ.
        assertEquals(0, new BigDecimal(100).compareTo(articuloController.buscarArticuloEliminado("ARTRAP3", 3).getPrecio4()));
    }

    /** Agrega una imagen (seleccionada, por ser la primera) y la quita; cada cambio avisa. */
    @Test
    public void dArtImagenesAgregaYQuitaImagenesYAvisa() throws Exception {
        long id = insertar("INSERT INTO articulo (clave, descripcion) VALUES ('IMG-ART', 'Lampara')");
        Articulo art = articuloController.find((int) id);
        // A real 2x2 PNG on disk for the file chooser to pick; it is deleted when the JVM exits.
        File png = File.createTempFile("imagen", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        List<Articulo> avisos = new ArrayList<>();
        // avisos::add is the change callback; each change is expected to add the article once.
        DArtImagenes d = enEdt(() -> new DArtImagenes(null, true, emf, avisos::add));
        abrir(d, () -> d.abrir(art, 2));

        // invokeLater, not invokeAndWait: the click opens a modal file chooser that only the test
        // can close, so waiting here would block the test for good.
        SwingUtilities.invokeLater(() -> buscar(d, AbstractButton.class, b -> b.getText().equals("Agregar")).doClick());
        JFileChooser[] fc = new JFileChooser[1];
        assertTrue(Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                // Scans every showing window until one contains a JFileChooser, and keeps the
                // first one found.
                fc[0] = fc[0] == null && w.isShowing() ? Componentes.buscar(w, JFileChooser.class) : fc[0];
            }
            return fc[0] != null;
        }));
        SwingUtilities.invokeAndWait(() -> {
            // approveSelection acts like the chooser's approve button and lets it return the file.
            fc[0].setSelectedFile(png);
            fc[0].approveSelection();
        });
        // After the first notice, the article's first image is expected to come back selected,
        // with one row stored in imagen.
        assertTrue(Componentes.esperar(() -> avisos.size() == 1));
        assertTrue(art.getImagenList().get(0).getSeleccionada());
        assertEquals(1, imagenes(id));

        SwingUtilities.invokeAndWait(() -> {
            buscar(d, JTable.class, t -> true).setRowSelectionInterval(0, 0);
            buscar(d, AbstractButton.class, b -> b.getText().equals("Eliminar")).doClick();
            // Closing after the removal; the notice list must then hold the article twice, once
            // for each change.
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals(List.of(art, art), avisos);
        assertTrue(art.getImagenList().isEmpty());
        assertEquals(0, imagenes(id));
    }

    /**
     * Counts the article's stored images with an EntityManager of its own, which is closed even if
     * the query fails.
     */
    private static long imagenes(long artId) {
        EntityManager em = emf.createEntityManager();
        try {
            return ((Number) em.createNativeQuery("SELECT COUNT(*) FROM imagen WHERE art_id = ?").setParameter(1, artId).getSingleResult()).longValue();
        } finally {
            em.close();
        }
    }

    /**
     * Returns whatever Programa.insertar returns; the tests use it as the new row's id.
     */
    private static long insertar(String sql, Object... valores) {
        return Programa.insertar(emf, sql, valores);
    }

    /**
     * Runs c on the event thread and hands back its result. A checked exception from c is wrapped
     * in IllegalStateException, which invokeAndWait rethrows inside an InvocationTargetException.
     */
    private static <T> T enEdt(Callable<T> c) throws Exception {
        // A one-element array lets the lambda store its result, since a captured local cannot be
        // assigned.
        Object[] r = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    /** Abre el dialogo modal en el hilo de eventos, como el panel, y espera a que se vea. */
    private static void abrir(Window d, Runnable abrir) throws Exception {
        // invokeLater, because opening a modal dialog does not return until it closes; the test
        // thread waits for it to show instead.
        SwingUtilities.invokeLater(abrir);
        assertTrue(Componentes.esperar(d::isShowing));
    }

    /** El primer componente de la clase dentro de c que cumple la condicion. */
    private static <T> T buscar(Container c, Class<T> clase, java.util.function.Predicate<T> condicion) {
        // Depth first in component order: a matching child wins over anything inside it, and a
        // whole subtree is searched before the next sibling.
        for (Component hijo : c.getComponents()) {
            if (clase.isInstance(hijo) && condicion.test(clase.cast(hijo))) {
                return clase.cast(hijo);
            }
            T t = hijo instanceof Container ? buscar((Container) hijo, clase, condicion) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
