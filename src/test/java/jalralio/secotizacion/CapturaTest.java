/*
 * Drives row entry on the quotation window: keys with quantity or amount prefixes, scale codes,
 * the search, prearticle and quick-article dialogs, linked articles from a row's context menu, the
 * package column, and quantity changes by dialog and by keys. Each test creates its articles,
 * opens a quotation and acts through actions and synthetic Swing events. It then waits for the
 * rows with renglones and precios, which poll the panel's listaDetalle and then assert. Each test
 * closes its quotation with cerrar.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.DSelArticulo;
import jalralio.secliente.DDatosCliente;
import jalralio.seprearticulo.DSelPrearticulo;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.sutil.Componentes;

/**
 * Captura de renglones desde la ventana: la clave, los dialogos que agregan articulos y los
 * cambios de cantidad y de orden de los renglones.
 */
public class CapturaTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
    }

    /** Clave por clave, con cantidad, con importe, con los dos codigos de bascula y buscando. */
    @Test
    public void claveCodigosDeBasculaYBusqueda() throws Exception {
        articulo("73101", "Clavo CAP a granel", "10");
        articulo("73102", "Queso CAP fresco", "100");
        Cotizacion c = nueva();
        // The keys build one row: 1, plus 2, plus an amount of 23.20 at 11.60 with tax, which is
        // 2, and the scale code accounts for the rest of the 6.5.
        clave("73101");
        clave("2*73101");
        clave("23.20/73101");
        clave("2073101015007");
        renglones("73101 6.5");
        // La diferencia sigue al importe que crece: 6.5 x 11.60, sin compra
        assertEquals(0, new BigDecimal("75.40").compareTo(panel.listaDetalle.get(0).getDiferencia()));
        // Text that is not a key opens the article search with that text already in its field.
        clave("Queso CAP");
        DSelArticulo d = dialogo(DSelArticulo.class);
        assertEquals("Queso CAP", Componentes.buscar(d, JTextField.class).getText());
        elegir(d, "73102");
        clave("2173102580000");
        renglones("73101 6.5, 73102 6");
        cerrar();
    }

    /** Busqueda al nivel de precio del cliente, prearticulo y articulo rapido. */
    @Test
    public void buscarPrearticuloYArticuloRapido() throws Exception {
        // Price level 2 on the client makes articles added afterwards use precio2.
        insertar("INSERT INTO cliente (nombre, precio) VALUES ('Cliente CAP mayorista', 2)");
        long art = articulo("CAPB1", "Martillo CAP", "100");
        insertar("UPDATE articulo SET precio2 = 90 WHERE art_id = ?", art);
        long uni = insertar("INSERT INTO unidad (nombre) VALUES ('CAJA')");
        long pre = insertar("INSERT INTO preArticulo (clave, descripcion, precioCompra, precioVenta, uni_id) VALUES ('CAPPRE1', 'Mueble CAP', 500, 1160, ?)", uni);
        insertar("INSERT INTO preArticuloImpuesto (par_id, imp_id) VALUES (?, 1)", pre);
        Cotizacion c = nueva();
        accion("cliente");
        DDatosCliente dc = dialogo(DDatosCliente.class);
        escribir((JTextField) campo(dc, "tfBuscar"), "Cliente CAP mayorista");
        SwingUtilities.invokeLater(boton(dc, "Aceptar")::doClick);
        // Waits for the client change, so the article below is priced at level 2.
        assertTrue(Componentes.esperar(() -> panel.getCliente().getPrecio() == 2));

        accion("buscar");
        DSelArticulo d = dialogo(DSelArticulo.class);
        escribir(Componentes.buscar(d, JTextField.class), "CAPB1");
        elegir(d, "CAPB1");
        accion("prearticulo");
        DSelPrearticulo p = dialogo(DSelPrearticulo.class);
        escribir(Componentes.buscar(p, JTextField.class), "CAPPRE1");
        elegir(p, "CAPPRE1");
        accion("arapido");
        DArticuloRap r = dialogo(DArticuloRap.class);
        JTextField tfDes = (JTextField) campo(r, "tfDescripcion"), tfPre = (JTextField) campo(r, "tfPrecio");
        JComboBox<?> cbUni = (JComboBox<?>) campo(r, "cbUnidad");
        JList<?> lImp = (JList<?>) campo(r, "lImpuestos");
        SwingUtilities.invokeAndWait(() -> {
            tfDes.setText("Servicio CAP");
            cbUni.setSelectedIndex(0);
            tfPre.setText("58");
            lImp.setSelectedIndex(0);
        });
        SwingUtilities.invokeLater(boton(r, "Agregar")::doClick);
        // The quick article is given the key ARTRAP1, as the expected rows show.
        renglones("CAPB1 1, CAPPRE1 1, ARTRAP1 1");
        // 104.40 is precio2 90 plus 16 percent, the prearticle keeps its sale price of 1160, and
        // the quick article shows the 58 typed.
        precios("104.40 1160.00 58.00");
        EntityManager em = emf.createEntityManager();
        // Row 2 is the quick article; its stored precio1 of 50 is 58 without the 16 percent, so
        // the typed price is taken as including tax.
        Object precio1 = em.createNativeQuery("SELECT precio1 FROM articulo WHERE art_id = ?")
                .setParameter(1, panel.listaDetalle.get(2).getArticulo().getArtId()).getSingleResult();
        em.close();
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) precio1));
        // El prearticulo otra vez suma al renglon, y su diferencia es 2 x 1160 - 2 x 580
        accion("prearticulo");
        escribir(Componentes.buscar(dialogo(DSelPrearticulo.class), JTextField.class), "CAPPRE1");
        elegir(p, "CAPPRE1");
        renglones("CAPB1 1, CAPPRE1 2, ARTRAP1 1");
        assertEquals(0, new BigDecimal("1160").compareTo(panel.listaDetalle.get(1).getDiferencia()));
        cerrar();
    }

    /** Compatibles y tags desde el menu de un renglon, y el contenido de un paquete en la columna P. */
    @Test
    public void vinculadosYPaquete() throws Exception {
        long tal = articulo("CAPV1", "Taladro CAP", "100");
        long bro = articulo("CAPV2", "Broca CAP", "10");
        long des = articulo("CAPV3", "Desarmador CAP", "20");
        long kit = articulo("CAPV4", "Kit CAP", "150");
        insertar("INSERT INTO articuloCompatible (art_id, art_id_com) VALUES (?, ?)", tal, bro);
        // CAPV1 and CAPV3 share one tag, so the tags search is expected to list CAPV3 only and not
        // CAPV1 itself.
        insertar("INSERT INTO articuloTag (art_id, tag) VALUES (?, 'CAPTAG'), (?, 'CAPTAG')", tal, des);
        // The kit holds 3 of CAPV2, which the package dialog shows as its single row.
        insertar("INSERT INTO paquete (art_id, art_id_com, cantidad) VALUES (?, ?, 3)", kit, bro);
        Cotizacion c = nueva();
        clave("CAPV1");
        clave("CAPV4");
        renglones("CAPV1 1, CAPV4 1");
        // Row 0 is CAPV1, whose only compatible is CAPV2; choosing it appends a new row at the
        // end.
        vinculados(0, "miCompatibles");
        DSelArticulo d = dialogo(DSelArticulo.class);
        assertEquals("[CAPV2]", claves(d).toString());
        elegir(d, "CAPV2");
        renglones("CAPV1 1, CAPV4 1, CAPV2 1");
        vinculados(0, "miTags");
        DSelArticulo t = dialogo(DSelArticulo.class);
        assertEquals("[CAPV3]", claves(t).toString());
        cerrarDialogo(t);

        JTable tabla = (JTable) campo(panel, "tCotizacion");
        // Row 1 is the kit, and its P cell is located through the column's identifier rather than
        // a fixed index.
        Rectangle celda = edt(() -> tabla.getCellRect(1, tabla.getColumnModel().getColumnIndex("P"), true));
        SwingUtilities.invokeLater(() -> tabla.dispatchEvent(new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, celda.x + 2, celda.y + 2, 1, false, MouseEvent.BUTTON1)));
        DMosPaqueteCot m = dialogo(DMosPaqueteCot.class);
        JTable tp = Componentes.buscar(m, JTable.class);
        assertEquals("1: 3 CAPV2", edt(() -> tp.getRowCount() + ": "
                + ((BigDecimal) tp.getValueAt(0, 0)).stripTrailingZeros() + " " + tp.getValueAt(0, 1)));
        cerrarDialogo(m);
        cerrar();
    }

    /** Cantidad del renglon y de todos, teclas + y -, y Alt+flechas que mueven el renglon. */
    @Test
    public void cantidadTeclasYOrden() throws Exception {
        articulo("CAPC1", "Pija CAP", "10");
        articulo("CAPC2", "Taquete CAP", "20");
        articulo("CAPC3", "Rondana CAP", "5");
        Cotizacion c = nueva();
        clave("CAPC1");
        clave("CAPC2");
        clave("CAPC3");
        renglones("CAPC1 1, CAPC2 1, CAPC3 1");
        JTable tabla = (JTable) campo(panel, "tCotizacion");
        // With one row selected, the cantidad action opens DCantidad and changes only that row.
        SwingUtilities.invokeAndWait(() -> tabla.setRowSelectionInterval(1, 1));
        accion("cantidad");
        escribir(dialogo(DCantidad.class).tfValor, "4");
        renglones("CAPC1 1, CAPC2 4, CAPC3 1");

        // With nothing selected, the same action opens DCantidadGeneral, and every row changes
        // only after DConfirmarCambioCantidad is accepted.
        SwingUtilities.invokeAndWait(tabla::clearSelection);
        accion("cantidad");
        escribir(dialogo(DCantidadGeneral.class).tfValor, "3");
        SwingUtilities.invokeLater(boton(dialogo(DConfirmarCambioCantidad.class), "Aceptar")::doClick);
        renglones("CAPC1 3, CAPC2 3, CAPC3 3");

        // Each + or - moves a quantity by one: two + on row 0 take 3 to 5, and one - on row 1
        // takes 3 to 2.
        tecla(tabla, 0, 0, KeyEvent.VK_ADD, '+');
        tecla(tabla, 0, 0, KeyEvent.VK_ADD, '+');
        tecla(tabla, 1, 0, KeyEvent.VK_SUBTRACT, '-');
        renglones("CAPC1 5, CAPC2 2, CAPC3 3");
        // Alt+Down moves CAPC1 from row 0 to row 1, then Alt+Up moves CAPC3 from row 2 to row 1,
        // giving CAPC2, CAPC3, CAPC1.
        tecla(tabla, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        tecla(tabla, 2, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        renglones("CAPC2 2, CAPC3 3, CAPC1 5");
        // 5 x 10 + 2 x 20 + 3 x 5 = 105, and 105 plus 16 percent is 121.80.
        assertEquals(0, new BigDecimal("121.80").compareTo(panel.getTotal()));
        cerrar();
        EntityManager em = emf.createEntityManager();
        // The new order must reach the orden column of detalleCot once the quotation is closed.
        List<?> orden = em.createNativeQuery("SELECT clave FROM detalleCot WHERE cot_id = ? ORDER BY orden")
                .setParameter(1, c.getCotId()).getResultList();
        em.close();
        assertEquals("[CAPC2, CAPC3, CAPC1]", orden.toString());
    }

    /** Espera los renglones, "clave cantidad" separados por coma, en ese orden. */
    static void renglones(String esperado) throws Exception {
        // The result of the wait is not checked; the assertion after it reports the expected and
        // actual rows when they still differ.
        Componentes.esperar(() -> esperado.equals(renglones()));
        assertEquals(esperado, edt(CapturaTest::renglones));
    }

    /** Espera los precios con impuestos de los renglones, en orden. */
    static void precios(String esperado) throws Exception {
        Componentes.esperar(() -> esperado.equals(precios()));
        assertEquals(esperado, edt(CapturaTest::precios));
    }

    private static String precios() {
        // Rounds each price with tax half up to two places, so 104.4 prints as 104.40.
        return panel.listaDetalle.stream().map(ac -> ac.getPrecioCon().setScale(2, RoundingMode.HALF_UP).toPlainString())
                .collect(Collectors.joining(" "));
    }

    private static String renglones() {
        // stripTrailingZeros with toPlainString prints 6.500000 as 6.5 and 10.000000 as 10 rather
        // than 1E+1.
        return panel.listaDetalle.stream().map(ac -> ac.getClave() + " " + ac.getCantidad().stripTrailingZeros().toPlainString())
                .collect(Collectors.joining(", "));
    }

    /** Escoge el renglon de esa clave (primera columna) en el dialogo de busqueda. */
    static void elegir(Window d, String clave) throws Exception {
        JTable t = Componentes.buscar(d, JTable.class);
        // The key must appear in the first column before it can be selected.
        assertTrue(Componentes.esperar(() -> claves(d).contains(clave)));
        // The row index is the key's first position in column 0, so with duplicate keys the first
        // match is taken.
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(claves(d).indexOf(clave), claves(d).indexOf(clave)));
        SwingUtilities.invokeLater(boton(d, "Seleccionar")::doClick);
        // Choosing closes the dialog, and waiting for that keeps the next step from finding it
        // still open.
        assertTrue(Componentes.esperar(() -> !d.isShowing()));
    }

    private static List<Object> claves(Window d) {
        JTable t = Componentes.buscar(d, JTable.class);
        // Reads column 0 of every row, which holds the key in these search dialogs.
        return IntStream.range(0, t.getRowCount()).mapToObj(r -> t.getValueAt(r, 0)).collect(Collectors.toList());
    }

    private static void cerrarDialogo(Window d) throws Exception {
        // Closes through WINDOW_CLOSING, as the window manager would, so the dialog's own close
        // handling runs.
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
    }

    /** Clic derecho en el renglon (el menu sale al oprimir, como en X11) y la opcion del menu. */
    private static void vinculados(int renglon, String opcion) throws Exception {
        JTable t = (JTable) campo(panel, "tCotizacion");
        SwingUtilities.invokeAndWait(() -> {
            Rectangle celda = t.getCellRect(renglon, 1, true);
            // Only the press is flagged as a popup trigger, which is when the menu opens; the
            // release completes the click.
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                        celda.x + 2, celda.y + 2, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
            }
        });
        JMenuItem item = (JMenuItem) campo(panel, opcion);
        // The menu item is found by field name and must be showing before the release that
        // activates it.
        assertTrue(Componentes.esperar(item::isShowing));
        SwingUtilities.invokeLater(() -> item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
    }

    /** Oprime la tecla sobre el renglon de la tabla. */
    private static void tecla(JTable t, int renglon, int modificadores, int codigo, char caracter) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The key acts on the selected row, so the selection and the press run in the same
            // event-thread task.
            t.setRowSelectionInterval(renglon, renglon);
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modificadores, codigo, caracter));
        });
    }
}
