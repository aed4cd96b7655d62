/*
 * Exercises the price actions of the quotation window: price level for one row or for all, client
 * with its level, seller, date, and print format with supervisor authorization. iniciar logs in as
 * user 1 and creates a category and a restricted user once. nueva gives each article prices of
 * 100, 90 and 80 before IVA, so the expected prices with IVA are 116.00, 104.40 and 92.80. The
 * helpers select rows, press buttons later so that modal dialogs do not block, and wait for a
 * row's price.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.secliente.DDatosCliente;
import jalralio.sevendedores.DSelVendedor;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.sutil.Componentes;

/**
 * Trabajos de precios desde la ventana: nivel de precio, cliente, vendedor, fecha y formato (con la
 * autorizacion de quien no tiene formatox). Sus ayudas las usa tambien DescuentosTest.
 */
public class PreciosTest {

    /**
     * Category id given to every article that nueva creates.
     */
    static long categoria;
    /**
     * Id of the user who has formato and descuento but not formatox or descuentox; it stays zero
     * until iniciar has created the user.
     */
    static long sinX;

    /** Una categoria para los articulos y un usuario con formato y descuento, sin formatox ni descuentox. */
    @BeforeClass
    public static synchronized void iniciar() throws Exception {
        arrancar();
        // Every run starts logged in as user 1.
        entrar(1);
        // The synchronized method and the sinX guard make sure the department, category, user and
        // permissions are inserted only once, even if iniciar runs again in the same JVM.
        if (sinX == 0) {
            categoria = insertar("INSERT INTO categoria (nombre, dep_id) VALUES ('PRC', ?)", insertar("INSERT INTO departamento (nombre) VALUES ('PRC')"));
            // The password is stored as the SHA-256 hex of the login, so this user logs in with
            // prcsinx.
            sinX = insertar("INSERT INTO usuario (usu_login, usu_nombre, usu_password) VALUES ('prcsinx', 'Sin x', SHA2('prcsinx', 256))");
            insertar("INSERT INTO permiso VALUES (?, 'jalralio.secotizacion.PCotizacion', 'formato'), (?, 'jalralio.secotizacion.PCotizacion', 'descuento')", sinX, sinX);
        }
    }

    @Test
    public void nivelDePrecioDelRenglonYDeTodos() throws Exception {
        nueva("PRCNIV1", "PRCNIV2");
        // Only row 0 is selected, so the level change applies to it alone.
        fila(0);
        accion("precio");
        DNumeroPrecio dn = dialogo(DNumeroPrecio.class);
        // Row 1 of tPrecios is the second price, 90, which gives 90 × 1.16 = 104.40 for row 0
        // while row 1 stays at 116.00.
        edt(() -> { ((JTable) campo(dn, "tPrecios")).setRowSelectionInterval(1, 1); return null; });
        clic(dn, "Aceptar");
        precio(0, "104.40");
        precio(1, "116.00");
        // With no row selected, precio opens DPrecioGeneral for all rows instead.
        fila(-1);
        accion("precio");
        DPrecioGeneral dg = dialogo(DPrecioGeneral.class);
        // Cerrarlo sin elegir no debe dejar los renglones en cero
        edt(() -> { dg.dispatchEvent(new WindowEvent(dg, WindowEvent.WINDOW_CLOSING)); return null; });
        assertTrue(edt(dg::isShowing));
        // Index 2 is the third price, 80, so both rows become 80 × 1.16 = 92.80.
        edt(() -> { ((JList<?>) campo(dg, "lsPrecios")).setSelectedIndex(2); return null; });
        clic(dg, "Aceptar");
        precio(0, "92.80");
        precio(1, "92.80");
        cerrar();
    }

    @Test
    public void clienteConSuNivelDePrecio() throws Exception {
        // The client's precio 2 level is applied after confirming in DPrecioClienteCot, taking the
        // row from 116.00 to 104.40.
        insertar("INSERT INTO cliente (nombre, precio) VALUES ('PRC Cliente Mayoreo', 2)");
        nueva("PRCCLI1");
        accion("cliente");
        DDatosCliente d = dialogo(DDatosCliente.class);
        escribir((JTextField) campo(d, "tfBuscar"), "PRC Cliente");
        clic(d, "Aceptar");
        clic(dialogo(DPrecioClienteCot.class), "Sí");
        precio(0, "104.40");
        assertEquals("PRC Cliente Mayoreo", panel.getCotizacion().getCliente().getNombre());
        cerrar();
    }

    @Test
    public void vendedorYRemoverlo() throws Exception {
        insertar("INSERT INTO vendedor (nombre, alias) VALUES ('PRC Vendedora', 'prcven')");
        nueva("PRCVEN1");
        accion("vendedor");
        DSelVendedor d = dialogo(DSelVendedor.class);
        escribir((JTextField) campo(d, "tfBuscar"), "prcven");
        JTable t = (JTable) campo(d, "tVendedores");
        // Waits until the filter leaves a single row, so the click at 5,5 lands on that seller.
        assertTrue(Componentes.esperar(() -> t.getRowCount() == 1));
        // Doble clic en el renglon
        SwingUtilities.invokeLater(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        assertTrue(Componentes.esperar(() -> panel.getCotizacion().getVendedor() != null && "prcven".equals(panel.getCotizacion().getVendedor().getAlias())));
        SwingUtilities.invokeLater(((AbstractButton) campo(panel, "bRemVen"))::doClick);
        // Removing the seller leaves the quotation with none.
        assertTrue(Componentes.esperar(() -> panel.getCotizacion().getVendedor() == null));
        cerrar();
    }

    @Test
    public void fecha() throws Exception {
        nueva("PRCFEC1");
        accion("fecha");
        // The date is typed as day/month/year and checked in ISO form.
        escribir(Componentes.buscar(dialogo(DFechaCot.class).getContentPane(), JXDatePicker.class).getEditor(), "15/03/2027");
        assertTrue(Componentes.esperar(() -> String.format("%tF", panel.getCotizacion().getFecha()).equals("2027-03-15")));
        cerrar();
    }

    /** Sin formatox, una contrasena mala no abre el formato; un supervisor con la accion si. */
    @Test
    public void formatoConAutorizacion() throws Exception {
        entrar(sinX);
        try {
            accion("formato");
            autorizar("admin", "mala");
            // The wrong password shows an error that mentions incorrectos, and afterward no
            // DFormato may be showing.
            assertTrue(responder(JOptionPane.OK_OPTION).contains("incorrectos"));
            assertTrue(edt(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof DFormato && w.isShowing())));
            // Picks the format other than the current one so the change can be seen; endsWith
            // matches the option label against the panel's plain format name.
            String otro = "Ticket".equals(panel.getFormato()) ? "1 - Tamaño Carta" : "2 - Ticket";
            accion("formato");
            autorizar("admin", "admin");
            clic(dialogo(DFormato.class), otro);
            assertTrue(Componentes.esperar(() -> otro.endsWith(panel.getFormato())));
        } finally {
            // Logging back in as user 1 in finally keeps the restricted user out of later tests.
            entrar(1);
        }
    }

    // --- Ayudas ---

    /** Una cotizacion nueva con uno de cada articulo (precios 1 a 3: 100, 90 y 80, o 37.50 el PRCTOT2; compra 50). */
    static void nueva(String... claves) throws Exception {
        Programa.nueva();
        for (int i = 0; i < claves.length; i++) {
            long id = articulo(claves[i], claves[i], claves[i].equals("PRCTOT2") ? "37.5" : "100");
            // precio2 and precio3 become 90 and 80 only when precio1 is 100; otherwise they copy
            // precio1, so PRCTOT2 costs 37.5 at every level. The average cost is set to the
            // purchase price.
            insertar("UPDATE articulo SET cat_id = ?, preCompraProm = precioCompra, precio2 = IF(precio1 = 100, 90, precio1),"
                    + " precio3 = IF(precio1 = 100, 80, precio1) WHERE art_id = ?", categoria, id);
            clave(claves[i]);
            // A copy of i + 1 is made because the lambda may only capture effectively final
            // values.
            int n = i + 1;
            assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == n));
        }
    }

    /** Elige el renglon de la tabla, o ninguno con -1. */
    static void fila(int r) throws Exception {
        JTable t = (JTable) campo(panel, "tCotizacion");
        edt(() -> {
            t.clearSelection();
            // Only a non-negative row is selected; -1 leaves the table with no selection.
            if (r >= 0) {
                t.setRowSelectionInterval(r, r);
            }
            return null;
        });
    }

    /** Espera ese precio con impuestos en el renglon. */
    static void precio(int r, String esperado) throws Exception {
        // The message is built before waiting, so on failure it shows the price at the start of
        // the wait rather than the final one.
        assertTrue("Precio " + r + ": " + panel.listaDetalle.get(r).getPrecioCon(),
                Componentes.esperar(() -> new BigDecimal(esperado).compareTo(panel.listaDetalle.get(r).getPrecioCon()) == 0));
    }

    static void clic(Container c, String boton) {
        // Clicked later on the event thread because the button may open a modal dialog that would
        // block the caller.
        SwingUtilities.invokeLater(boton(c, boton)::doClick);
    }

    /** Contesta el DUsuAutenticar que se abre. */
    static void autorizar(String usuario, String contrasena) throws Exception {
        DUsuAutenticar d = dialogo(DUsuAutenticar.class);
        // Fills the first text field and the first password field, then presses the default button
        // later, since the dialog is modal and the caller goes on to wait for its result.
        SwingUtilities.invokeLater(() -> {
            Componentes.buscar(d.getContentPane(), JTextField.class).setText(usuario);
            Componentes.buscar(d.getContentPane(), JPasswordField.class).setText(contrasena);
            d.getRootPane().getDefaultButton().doClick();
        });
    }
}
