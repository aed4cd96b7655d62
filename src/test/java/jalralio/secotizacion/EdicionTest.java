/*
 * Drives the quotation window through its row and currency actions, then checks both the Swing
 * state and the database after each one. The table and a category are set up once. Each test
 * builds a fresh quotation with nueva, which inserts an article per key and types it. Dialogs are
 * opened with clic or accion and answered on the event thread through edt. Actions that open modal
 * dialogs are fired with invokeLater, so the test thread stays free to find the dialog with
 * dialogo. Exchange rates changed by the currency test are put back after the class runs.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import jalralio.searticulo.DChecador;
import jalralio.searticulo.DImagenes;
import jalralio.semoneda.DMonedaBanxico;
import jalralio.seperifericos.PPerifericos;
import jalralio.seprearticulo.DSelPrearticulo;
import jalralio.smodulos.jpa.Moneda;
import jalralio.stubs.BanxicoSustituto;
import jalralio.sutil.Componentes;

/**
 * Trabajos sobre los renglones y la moneda desde la ventana: remover, editar, caracteristicas,
 * impuestos, imagenes, moneda, tipo de cambio, Banco de Mexico, checador y bascula.
 */
public class EdicionTest {

    /**
     * Quotation table of the panel, looked up once by field name in iniciar and used by every
     * helper that selects, clicks or reads cells.
     */
    static JTable tabla;
    /**
     * Id of the EDICION category that articulo assigns to each test article.
     */
    static long categoria;

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
        tabla = (JTable) campo(panel, "tCotizacion");
        // The inner insert runs first, and its generated department id becomes the category's
        // dep_id.
        categoria = insertar("INSERT INTO categoria (nombre, dep_id) VALUES ('EDICION', ?)",
                insertar("INSERT INTO departamento (nombre) VALUES ('EDICION')"));
    }

    @AfterClass
    public static void restaurarTiposDeCambio() throws Exception {
        // Puts mon_id 2 back to 17.5 and every other currency above 1 back to 19, undoing the
        // rates written by monedaTipoDeCambioYBanxico.
        insertar("UPDATE moneda SET tipoCambio = IF(mon_id = 2, 17.5, 19) WHERE mon_id > 1");
        // The update is native SQL, so cached Moneda entities are evicted; otherwise later reads
        // could still see the Banxico rates.
        emf.getCache().evict(Moneda.class);
    }

    /** Un articulo con IVA, precio 1 de 100 y categoria, como los de la tienda. */
    static void articulo(String clave) {
        // Programa.articulo creates the article with price 100 and returns its id, which the outer
        // update ties to the shared category; with IVA it sells at 116, as the checador test
        // reads.
        insertar("UPDATE articulo SET cat_id = ? WHERE art_id = ?", categoria, Programa.articulo(clave, "Articulo " + clave, "100"));
    }

    /** Una cotizacion nueva con un renglon por clave. */
    static Long nueva(String... claves) throws Exception {
        Programa.nueva();
        for (String c : claves) {
            articulo(c);
            // The expected size is taken before typing the key, so the wait below passes only once
            // this key's row has been added.
            int n = panel.listaDetalle.size() + 1;
            clave(c);
            assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == n));
        }
        return panel.getCotizacion().getCotId();
    }

    /** Escoge el renglon; -1, ninguno. */
    static void seleccionar(int fila) throws Exception {
        edt(() -> {
            // The selection model ignores an interval with -1, so for -1 only the clear takes
            // effect and no row stays selected.
            tabla.clearSelection();
            tabla.getSelectionModel().setSelectionInterval(fila, fila);
            return null;
        });
    }

    /** Escoge el renglon y le da veces clics a su celda de esa columna, sin esperar. */
    static void clic(int fila, String columna, int veces) throws Exception {
        seleccionar(fila);
        // Fired later and not awaited because a double click may open a modal dialog that would
        // block here; callers then wait for it with dialogo.
        SwingUtilities.invokeLater(() -> {
            Rectangle r = tabla.getCellRect(fila, tabla.getColumnModel().getColumnIndex(columna), true);
            // The click count carries veces, so 2 acts as a double click; the point sits 2 pixels
            // inside the cell so it lands on that column.
            tabla.dispatchEvent(new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, veces, false));
        });
    }

    /** Le da un clic al componente con el raton, como el usuario, para que tome el foco. */
    static void foco(JComponent c) throws Exception {
        Point p = edt(c::getLocationOnScreen);
        // A real mouse click through Robot moves focus as it does for the user, which matters
        // because the bascula action behaves differently by which component holds focus.
        Robot robot = new Robot();
        robot.mouseMove(p.x + 5, p.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(Componentes.esperar(c::isFocusOwner));
    }

    static String celda(int fila, String columna) {
        // Columns are found by header text, so a renamed header makes getColumnIndex throw; a null
        // cell reads as "null".
        return String.valueOf(tabla.getValueAt(fila, tabla.getColumnModel().getColumnIndex(columna)));
    }

    static Number valor(String sql, Object id) {
        // A fresh EntityManager per query reads what the database holds rather than what the panel
        // has cached, and it is always closed.
        EntityManager em = emf.createEntityManager();
        try {
            return (Number) em.createNativeQuery(sql).setParameter(1, id).getSingleResult();
        } finally {
            em.close();
        }
    }

    @Test
    public void removerRenglonYTodos() throws Exception {
        Long cot = nueva("EDR1", "EDR2", "EDR3");
        seleccionar(1);
        accion("remover");
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == 2));
        // Removing the middle row shifts EDR3 up to index 1.
        assertEquals("EDR3", panel.listaDetalle.get(1).getClave());
        // Both ?1 bind to the single parameter, counting detail rows plus their tax rows.
        String renglones = "SELECT (SELECT COUNT(*) FROM detalleCot WHERE cot_id = ?1) + (SELECT COUNT(*) FROM detalleCotImpuesto WHERE cot_id = ?1)";
        // Two remaining rows, each with its one tax row, give 4.
        assertEquals(4, valor(renglones, cot).intValue());
        seleccionar(-1);
        accion("remover");
        assertTrue(responder(JOptionPane.YES_OPTION).contains("todos"));
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.isEmpty()));
        // Both the detail rows and their tax rows are deleted.
        assertEquals(0, valor(renglones, cot).intValue());
        cerrar();
    }

    @Test
    public void editarDescripcionCaracteristicasEImpuestos() throws Exception {
        nueva("EDE1");
        // A double click on the description opens DEditar; postActionEvent commits the text as
        // pressing Enter would.
        clic(0, "Descripci\u00f3n", 2);
        JTextField desc = (JTextField) campo(dialogo(DEditar.class), "tfDesc");
        edt(() -> { desc.setText("Guante editado"); desc.postActionEvent(); return null; });
        assertTrue(Componentes.esperar(() -> celda(0, "Descripci\u00f3n").contains("Guante editado")));

        clic(0, "C", 1);
        DCaracteristicasCot car = dialogo(DCaracteristicasCot.class);
        edt(() -> { Componentes.buscar(car, JTextComponent.class).setText("Talla 9"); boton(car, "Aceptar").doClick(); return null; });
        assertEquals("Talla 9", panel.listaDetalle.get(0).getDetalleCot().getCaracteristicas());

        clic(0, "I", 2);
        DArticuloImpCot imp = dialogo(DArticuloImpCot.class);
        edt(() -> { Componentes.buscar(imp, JCheckBox.class).setSelected(false); boton(imp, "Aceptar").doClick(); return null; });
        assertTrue(Componentes.esperar(() -> "*".equals(celda(0, "I"))));
        assertEquals(0, new BigDecimal("100").compareTo(panel.getTotal()));
        cerrar();
    }

    @Test
    public void imagenesDeArticuloYPrearticulo() throws Exception {
        nueva("EDI1");
        // The prearticle takes the highest unidad id so that it refers to a unit that exists.
        insertar("INSERT INTO preArticulo (clave, descripcion, precioVenta, uni_id) SELECT 'EDIP1', 'Prearticulo EDIP1', 50, MAX(uni_id) FROM unidad");
        accion("prearticulo");
        DSelPrearticulo sel = dialogo(DSelPrearticulo.class);
        // Filters by the key, then Seleccionar adds the prearticle as the second row.
        edt(() -> { JTextField tf = Componentes.buscar(sel, JTextField.class); tf.setText("EDIP1"); tf.postActionEvent(); boton(sel, "Seleccionar").doClick(); return null; });
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == 2));
        File png = File.createTempFile("edicion", ".png");
        png.deleteOnExit();
        // A 2x2 PNG in a temp file, deleted at exit, is the image to attach.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        for (int fila = 0; fila < 2; fila++) {
            assertEquals("NO", celda(fila, "Img"));
            clic(fila, "Img", 2);
            DImagenes d = dialogo(DImagenes.class);
            // Agregar opens a modal file chooser, so it is clicked later; the chooser is then
            // found as a JDialog that contains a JFileChooser.
            SwingUtilities.invokeLater(() -> boton(d, "Agregar").doClick());
            JFileChooser fc = Componentes.buscar(dialogo(JDialog.class, w -> Componentes.buscar(w, JFileChooser.class) != null), JFileChooser.class);
            edt(() -> { fc.setSelectedFile(png); fc.approveSelection(); return null; });
            assertTrue(Componentes.esperar(() -> d.getListaImagenes().size() == 1));
            edt(() -> { d.setVisible(false); return null; });
            // After the dialog is hidden the row's Img cell reads SI; the loop covers one article
            // row and one prearticle row.
            assertEquals("SI", celda(fila, "Img"));
        }
        cerrar();
    }

    @Test
    public void monedaTipoDeCambioYBanxico() throws Exception {
        Long cot = nueva("EDM1");
        // moneda(1) switches the quotation to mon_id 2, whose rate of 17.5 turns 116 into 116 /
        // 17.5 = 6.63.
        moneda(1);
        assertEquals("6.63", celda(0, "Precio U."));
        assertEquals(2, valor("SELECT mon_id FROM cotizacion WHERE cot_id = ?", cot).intValue());

        accion("tipoCambio");
        DMonedaCot mc = dialogo(DMonedaCot.class);
        // Setting the rate to 20 gives 116 / 20 = 5.80, and the currency total follows.
        edt(() -> { JTextField tf = Componentes.buscar(mc, JTextField.class); tf.setText("20"); tf.postActionEvent(); return null; });
        assertTrue(Componentes.esperar(() -> "5.80".equals(celda(0, "Precio U."))));
        assertEquals(0, new BigDecimal("5.80").compareTo(panel.getMonTotal()));

        // A local stub on a free port serves the Banxico answers from stubs/banxico.txt, and the
        // banxico.url property points the dialog at it.
        HttpServer banxico = BanxicoSustituto.iniciar(0, Paths.get("stubs/banxico.txt"));
        System.setProperty("banxico.url", "http://localhost:" + banxico.getAddress().getPort() + "/SieAPIRest/service/v1");
        try {
            SwingUtilities.invokeLater(((JButton) campo(panel, "bMon"))::doClick);
            DMonedaBanxico mb = dialogo(DMonedaBanxico.class);
            edt(() -> { boton(mb, "Aceptar").doClick(); return null; });
        } finally {
            banxico.stop(0);
            System.clearProperty("banxico.url");
        }
        // The new rate for mon_id 2 is 17.8543, so 116 / 17.8543 = 6.497 and the cell shows 6.50;
        // mon_id 3 is stored at 20.9127 as well.
        assertTrue(Componentes.esperar(() -> panel.getMonedaCot().getTipoCambio().compareTo(new BigDecimal("17.8543")) == 0));
        assertEquals("6.50", celda(0, "Precio U."));
        assertEquals(20.9127, valor("SELECT tipoCambio FROM moneda WHERE mon_id = ?", 3).doubleValue(), 0);
        cerrar();
    }

    @Test
    public void checadorYBascula() throws Exception {
        nueva("EDC1");
        seleccionar(0);
        accion("checador");
        DChecador ch = dialogo(DChecador.class);
        JTable precios = Componentes.buscar(ch, JTable.class);
        // Column 1 of the checador's first row is the price with IVA: 116 for the article priced
        // at 100.
        assertEquals(0, new BigDecimal("116").compareTo(edt(() -> (BigDecimal) precios.getValueAt(0, 1))));
        edt(() -> { ch.setVisible(false); return null; });

        // The scale is read from the file the bascula configuration names; this line carries a
        // reading of 1.250 kg.
        Files.writeString(Paths.get(PPerifericos.basculaP.getBascula()), "ST,GS,+    1.250kg\r\n");
        JTextField tfClave = (JTextField) campo(panel, "tfClave");
        articulo("EDB1");
        // With the key field focused and a key typed, bascula adds that article as a new row with
        // the weight as its quantity.
        foco(tfClave);
        edt(() -> { tfClave.setText("EDB1"); return null; });
        accion("bascula");
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == 2));
        assertEquals(0, new BigDecimal("1.25").compareTo(panel.listaDetalle.get(1).getCantidad()));

        Files.writeString(Paths.get(PPerifericos.basculaP.getBascula()), "ST,GS,+    2.500kg\r\n");
        // With the table focused, bascula instead sets the weight, 2.5, as the quantity of row 0,
        // which is still selected.
        foco(tabla);
        accion("bascula");
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.get(0).getCantidad().compareTo(new BigDecimal("2.5")) == 0));
        cerrar();
    }
}
