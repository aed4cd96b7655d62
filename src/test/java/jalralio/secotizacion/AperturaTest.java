/*
 * Drives the quotation window through its opening actions on the running program and checks both
 * the Swing state and the database rows. The class setup logs in as user 1 and closes every open
 * quotation. It then creates a second vendor and a user whose only permission on the PCotizacion
 * class is nuevo. The tests rely on starting with no open quotations and close what they open,
 * because the window holds at most five and they all share it.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.jdesktop.application.Action;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.sutil.Componentes;

/**
 * Trabajos de apertura: la ventana de inicio con las acciones del usuario, nuevo, abrir, cerrar,
 * eliminar, el cambio entre cotizaciones abiertas y el cambio de usuario.
 */
public class AperturaTest {

    /**
     * Permissions are stored per class name, so this is the ele_clase value used by every permiso
     * query and insert here.
     */
    static final String CLASE = PCotizacion.class.getName();
    /**
     * Ids of the extra user and its vendor, filled once in iniciar and read by the user-switch
     * test.
     */
    static long otro, venOtro;

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
        entrar(1);
        // Quotations left open by earlier test classes would count toward the five-quotation limit
        // and change which one is shown.
        while (!panel.getListaCotizaciones().isEmpty()) {
            cerrar();
        }
        venOtro = insertar("INSERT INTO vendedor (nombre, alias) VALUES ('Vendedor JA', 'JAV')");
        // The user row points at the new vendor, so switching to this user is expected to move the
        // panel's vendor to venOtro.
        otro = insertar("INSERT INTO usuario (usu_login, usu_nombre, usu_password, ven_id) VALUES ('ja_otro', 'Otro JA', SHA2('x', 256), ?)", venOtro);
        insertar("INSERT INTO permiso VALUES (?, ?, 'nuevo')", otro, CLASE);
    }

    /** Espera que el panel muestre la cotizacion con un solo renglon de esa cantidad. */
    static void muestra(Cotizacion c, int cantidad) throws Exception {
        // compareTo ignores scale, so a stored 1.000000 still matches 1; the panel must also hold
        // exactly one row.
        assertTrue(Componentes.esperar(() -> panel.getCotizacion() == c && panel.listaDetalle.size() == 1
                && panel.listaDetalle.get(0).getCantidad().compareTo(new BigDecimal(cantidad)) == 0));
    }

    static JToggleButtonC boton(Cotizacion c) throws Exception {
        // Every child of pCot is cast to JToggleButtonC, so that panel must hold only those
        // buttons; null means the quotation has no button, which is how closing is checked.
        return (JToggleButtonC) Arrays.stream(((JPanel) campo(panel, "pCot")).getComponents())
                .filter(b -> ((JToggleButtonC) b).getCotizacion() == c).findFirst().orElse(null);
    }

    @Test
    public void inicioConLasAccionesDelUsuarioYSinUtilidad() throws Exception {
        List<?> permisos = consulta("SELECT per_accion FROM permiso WHERE usu_id = 1 AND ele_clase = ?", CLASE);
        Set<String> acciones = Arrays.stream(PCotizacion.class.getMethods())
                .filter(m -> m.isAnnotationPresent(Action.class)).map(Method::getName).collect(Collectors.toSet());
        // The expected menu keeps only permitted names that are real @Action methods of
        // PCotizacion and never those ending in x; a permission without a matching method is
        // ignored.
        Set<String> esperadas = permisos.stream().map(String.class::cast)
                .filter(a -> acciones.contains(a) && !a.endsWith("x")).collect(Collectors.toSet());
        Set<String> menu = Arrays.stream(frame.getJMenuBar().getMenu(0).getMenuComponents())
                .map(c -> ((JMenuItem) c).getText()).collect(Collectors.toSet());
        assertEquals(esperadas, menu);
        assertTrue(frame.getTitle().contains("Administrador"));

        JTable t = (JTable) campo(panel, "tCotizacion");
        // Without mostrarUtilidad, refreshing through onSelected must shrink both profit columns
        // to width 1 and hide pDatosUtil.
        insertar("DELETE FROM permiso WHERE usu_id = 1 AND ele_clase = ? AND per_accion = 'mostrarUtilidad'", CLASE);
        try {
            SwingUtilities.invokeAndWait(panel::onSelected);
            assertEquals(1, t.getColumn("% Util").getWidth());
            assertEquals(1, t.getColumn("Pcio U. Com").getWidth());
            assertFalse(((JPanel) campo(panel, "pDatosUtil")).isVisible());
        } finally {
            insertar("INSERT INTO permiso VALUES (1, ?, 'mostrarUtilidad')", CLASE);
            SwingUtilities.invokeAndWait(panel::onSelected);
        }
        assertTrue(t.getColumn("% Util").getWidth() > 1 && t.getColumn("Pcio U. Com").getWidth() > 1);
    }

    @Test
    public void nuevoHastaCincoCambiarYCerrar() throws Exception {
        articulo("JAN1", "Taladro JA", "100");
        Cotizacion a = nueva();
        clave("JAN1");
        muestra(a, 1);
        Cotizacion b = nueva();
        clave("2*JAN1");
        muestra(b, 2);
        // a and b already count toward the limit, so this loop opens three more to reach five.
        while (panel.getListaCotizaciones().size() < 5) {
            nueva();
        }
        accion("nuevo");
        // The sixth nuevo is refused with this message and leaves the count at five.
        assertEquals("Sólo puedes tener un máximo de 5 cotizaciones abiertas", responder(JOptionPane.OK_OPTION));
        assertEquals(5, (int) edt(() -> panel.getListaCotizaciones().size()));

        // Clicking a quotation's toggle button switches the panel to it, with its own rows.
        SwingUtilities.invokeLater(boton(a)::doClick);
        muestra(a, 1);
        SwingUtilities.invokeLater(boton(b)::doClick);
        muestra(b, 2);

        accion("cerrar");
        // The close prompt names the id between spaces; answering no must keep b open with its
        // button.
        assertTrue(responder(JOptionPane.NO_OPTION).contains(" " + b.getCotId() + " "));
        assertTrue(edt(() -> panel.getListaCotizaciones().contains(b) && boton(b) != null));
        // After b closes, the panel falls back to a.
        cerrar();
        assertTrue(boton(b) == null && !panel.getListaCotizaciones().contains(b));
        muestra(a, 1);
        while (!panel.getListaCotizaciones().isEmpty()) {
            cerrar();
        }
    }

    /** Espera que la busqueda del dialogo de esos ids, en ese orden. */
    static void encuentra(DSelCotizacion d, Long... ids) throws Exception {
        List<Long> esperados = List.of(ids);
        assertTrue(esperados.toString(), Componentes.esperar(() -> esperados.equals(d.getCotizacionController()
                .getListaElementos().stream().map(Cotizacion::getCotId).collect(Collectors.toList()))));
    }

    static void moneda(DSelCotizacion d, String abr) throws Exception {
        JComboBox<?> cb = (JComboBox<?>) campo(d, "cbMon");
        SwingUtilities.invokeAndWait(() -> cb.setSelectedItem(
                d.getListaMonedas().stream().filter(m -> abr.equals(m.getAbr())).findFirst().get()));
    }

    @Test
    public void abrirPorTextoFechasMonedaYCodigoYEliminar() throws Exception {
        // Only this client's name holds the searched text, so a, b and c all match the free-text
        // search through it.
        long cli = insertar("INSERT INTO cliente (nombre, representante) VALUES ('Herreria JA Abrir', 'Rosa JA')");
        articulo("JAA1", "Esmeril JA", "200");
        Cotizacion a = nueva();
        clave("2*JAA1");
        muestra(a, 2);
        cerrar();
        long ida = a.getCotId();
        // a was created from the window without a client, so it is tied to the client through SQL
        // after closing.
        insertar("UPDATE cotizacion SET cli_id = ? WHERE cot_id = ?", cli, ida);
        String alta = "INSERT INTO cotizacion (fecha, cli_id, usu_id, mon_id, monAbr) VALUES (?, ?, 1, ?, ?)";
        // b has an old fixed date and currency 1, and c has the current time and currency 2, so
        // the date and currency filters each separate them.
        long idb = insertar(alta, Timestamp.valueOf("2020-01-15 10:00:00"), cli, 1, "MXN");
        long idc = insertar(alta, new Timestamp(System.currentTimeMillis()), cli, 2, "USD");

        accion("abrir");
        DSelCotizacion d = dialogo(DSelCotizacion.class);
        escribir(campo(d, "tfBuscar"), "JA Abrir");
        // The list puts the later inserts first: c, b, a.
        encuentra(d, idc, idb, ida);
        JCheckBox fechas = (JCheckBox) campo(d, "chbFechas");
        // Turning the date filter on with its default range drops b, whose date is old, and keeps
        // a and c, which are dated now.
        SwingUtilities.invokeLater(fechas::doClick);
        encuentra(d, idc, ida);
        JXDatePicker ini = (JXDatePicker) campo(d, "dpFechaIni"), fin = (JXDatePicker) campo(d, "dpFechaFin");
        SwingUtilities.invokeAndWait(() -> {
            ini.setDate(Timestamp.valueOf("2020-01-01 00:00:00"));
            fin.setDate(Timestamp.valueOf("2020-01-31 00:00:00"));
        });
        // A range covering only b's month leaves b alone.
        encuentra(d, idb);
        SwingUtilities.invokeLater(fechas::doClick);
        encuentra(d, idc, idb, ida);
        moneda(d, "USD");
        // Only c was stored in USD.
        encuentra(d, idc);
        moneda(d, "Todas");
        encuentra(d, idc, idb, ida);
        // The document field takes COT followed by the id and narrows the list to that one
        // quotation.
        escribir(campo(d, "tfDocumento"), "COT" + ida);
        encuentra(d, ida);
        JTable t = (JTable) campo(d, "tCotizaciones");
        assertTrue(Componentes.esperar(() -> t.getSelectedRow() == 0));
        SwingUtilities.invokeLater(() -> {
            Rectangle r = t.getCellRect(0, 0, true);
            // A click count of 2 opens the selected quotation with its two units and closes the
            // dialog.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
        });
        assertTrue(Componentes.esperar(() -> panel.getCotizacion() != null && panel.getCotizacion().getCotId() == ida));
        muestra(panel.getCotizacion(), 2);
        assertFalse(d.isShowing());

        // Deleting after a yes answer closes the quotation and keeps its row with status -1.
        accion("eliminar");
        responder(JOptionPane.YES_OPTION);
        assertTrue(Componentes.esperar(() -> panel.getListaCotizaciones().isEmpty()));
        assertEquals(-1, ((Number) consulta("SELECT status FROM cotizacion WHERE cot_id = ?", ida).get(0)).intValue());
    }

    @Test
    public void otroUsuarioPoneSuVendedorYSinPermisoNoCorre() throws Exception {
        // c is opened as user 1 before the switch, to show that switching also moves quotations
        // already open to the new user's vendor.
        Cotizacion c = nueva();
        entrar(otro);
        try {
            assertEquals(venOtro, (long) panel.getVendedor().getVenId());
            assertEquals(venOtro, (long) c.getVendedor().getVenId());
            nueva();
            // Without nuevo the action shows the permission message, and the open count stays at
            // two.
            insertar("DELETE FROM permiso WHERE usu_id = ? AND per_accion = 'nuevo'", otro);
            accion("nuevo");
            assertEquals("No tienes permiso para realizar esta acci\u00f3n", responder(JOptionPane.OK_OPTION));
            assertEquals(2, (int) edt(() -> panel.getListaCotizaciones().size()));
        } finally {
            // The switch back runs even on failure, because the other tests expect user 1 and
            // vendor 1.
            entrar(1);
        }
        assertEquals(1, (int) panel.getVendedor().getVenId());
        while (!panel.getListaCotizaciones().isEmpty()) {
            cerrar();
        }
    }
}
