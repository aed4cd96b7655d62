/*
 * Applies row and general discounts, amounts, profit margins and a target total to quotations
 * built with PreciosTest's helpers, and checks the prices with tax on the panel rows. It reuses
 * PreciosTest's setup and its sinX user. With fila set to -1 no row is selected, and the same
 * actions open their general dialogs. Tests that switch user or change ventaConf restore it in a
 * finally block.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.PreciosTest.*;
import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.seprearticulo.DSelPrearticulo;
import jalralio.sutil.Componentes;
import jalralio.sutil.dialogs.DTotal;

/**
 * Trabajos de descuentos desde la ventana: descuento (con la autorizacion de quien no tiene
 * descuentox), importe, utilidad y cambiar el total. Usa las ayudas de PreciosTest.
 */
public class DescuentosTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        PreciosTest.iniciar();
    }

    /** Descuento del renglon (porcentaje) y general, este sin descuentox con autorizacion. */
    @Test
    public void descuentoDelRenglonYGeneral() throws Exception {
        nueva("PRCDES1", "PRCDES2");
        // Only row 1 gets 10 percent: 116 becomes 104.40, while row 0 keeps 116.00.
        fila(1);
        accion("descuento");
        escribir(dialogo(DDescuentoCot.class), "10");
        precio(1, "104.40");
        precio(0, "116.00");
        fila(-1);
        // sinX lacks descuentox, so the general discount asks for an authorization first.
        entrar(sinX);
        try {
            accion("descuento");
            autorizar("admin", "admin");
            escribir(dialogo(DDescuentoGeneralCot.class), "20");
            // 116 x 0.8 = 92.80 on both rows, so the general discount replaces row 1's 10 percent
            // instead of applying on top of 104.40.
            precio(0, "92.80");
            precio(1, "92.80");
        } finally {
            // User 1 is restored even on failure, so the remaining steps run as user 1.
            entrar(1);
        }
        // Un porcentaje con dos decimales cuenta entero: 116 x (1 - 0.1235) = 101.67
        fila(0);
        accion("descuento");
        escribir(dialogo(DDescuentoCot.class), "12.35");
        precio(0, "101.67");
        fila(-1);
        accion("descuento");
        escribir(dialogo(DDescuentoGeneralCot.class), "12.35");
        // The general discount must reach the same 101.67 as a row discount with the same
        // percentage.
        precio(1, "101.67");
        cerrar();
    }

    @Test
    public void importeCambiaLaCantidad() throws Exception {
        nueva("PRCIMP1");
        fila(0);
        accion("importe");
        // 348 divided by the price with tax of 116 gives 3 units.
        escribir(dialogo(DImporteCot.class), "348");
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.get(0).getCantidad().compareTo(new BigDecimal(3)) == 0));
        cerrar();
    }

    /** Utilidad del renglon sobre su precio de compra (58 con IVA) y general sobre todos. */
    @Test
    public void utilidadDelRenglonYGeneral() throws Exception {
        nueva("PRCUTI1", "PRCUTI2");
        fila(0);
        accion("utilidad");
        teclearUtilidad(dialogo(DUtilidad.class), "50");
        // 58 x 1.5 = 87.00 on row 0 only; row 1 keeps 116.00.
        precio(0, "87.00");
        precio(1, "116.00");
        fila(-1);
        accion("utilidad");
        // 58 x 1.25 = 72.50 on both rows, replacing row 0's earlier 50 percent.
        escribir(dialogo(DUtilidadGeneral.class), "25");
        precio(0, "72.50");
        precio(1, "72.50");
        // Un porcentaje con dos decimales cuenta entero: 58 x 1.1235 = 65.16
        fila(0);
        accion("utilidad");
        teclearUtilidad(dialogo(DUtilidad.class), "12.35");
        precio(0, "65.16");
        fila(-1);
        accion("utilidad");
        escribir(dialogo(DUtilidadGeneral.class), "12.35");
        precio(1, "65.16");
        cerrar();
    }

    /** En dolares la diferencia del renglon sale de su nuevo importe en dolares, en pesos. */
    @Test
    public void utilidadEnDolares() throws Exception {
        nueva("PRCUTI3");
        moneda(1);
        fila(0);
        accion("utilidad");
        teclearUtilidad(dialogo(DUtilidad.class), "50");
        // 58 / 17.5 = 3.31 de compra, 3.31 x 1.5 = 4.97; 4.97 x 17.5 = 86.98 - 58
        assertTrue(Componentes.esperar(() -> new BigDecimal("4.97").compareTo(panel.listaDetalle.get(0).getMonImporteCon()) == 0));
        assertEquals(0, new BigDecimal("28.98").compareTo(panel.listaDetalle.get(0).getDiferencia()));
        cerrar();
    }

    /** Por precio, en dolares, el precio de un prearticulo se escribe en dolares. */
    @Test
    public void precioDeUnPrearticuloEnDolares() throws Exception {
        long pre = insertar("INSERT INTO preArticulo (clave, descripcion, precioCompra, precioVenta, uni_id) VALUES ('PRCPRE1', 'Mesa PRC', 500, 1160, ?)",
                insertar("INSERT INTO unidad (nombre) VALUES ('PZA')"));
        insertar("INSERT INTO preArticuloImpuesto (par_id, imp_id) VALUES (?, 1)", pre);
        Programa.nueva();
        accion("prearticulo");
        DSelPrearticulo d = dialogo(DSelPrearticulo.class);
        escribir(Componentes.buscar(d, JTextField.class), "PRCPRE1");
        CapturaTest.elegir(d, "PRCPRE1");
        moneda(1);
        fila(0);
        // With descuentoPorPrecio on, the discount dialog takes the new price rather than a
        // percentage; the flag is reset in finally for the other tests.
        insertar("UPDATE ventaConf SET descuentoPorPrecio = TRUE");
        try {
            accion("descuento");
            escribir(dialogo(DDescuentoCot.class), "60");
            // 60 dolares a 17.5 son 1050 pesos
            precio(0, "1050.00");
            // The row keeps 60 as its dollar amount, while its price in pesos is 1050.00.
            assertTrue(Componentes.esperar(() -> new BigDecimal("60").compareTo(panel.listaDetalle.get(0).getMonImporteCon()) == 0));
        } finally {
            insertar("UPDATE ventaConf SET descuentoPorPrecio = FALSE");
        }
        cerrar();
    }

    /** Escribe la utilidad; al soltar la tecla calcula el precio y Enter lo pone en el renglon. */
    private static void teclearUtilidad(DUtilidad d, String utilidad) throws Exception {
        JTextField tf = (JTextField) campo(d, "tfUtil");
        // The text, the key release and the action event run in one call, so the release computes
        // from the new text before the action applies the price.
        edt(() -> {
            tf.setText(utilidad);
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            tf.postActionEvent();
            return null;
        });
    }

    /**
     * 3 x 116 + 43.50 = 391.50 a 350: el descuento general deja 349.99 y el centavo va a un precio.
     * Un clic en el total lo cambia igual, sin errores en el hilo de eventos.
     */
    @Test
    public void cambiarTotalAlcanzaElTotal() throws Exception {
        nueva("PRCTOT1", "PRCTOT2");
        clave("2*PRCTOT1");
        assertTrue(Componentes.esperar(() -> panel.getTotal().compareTo(new BigDecimal("391.50")) == 0));
        accion("cambiarTotal");
        escribir(dialogo(DTotal.class), "350");
        assertTrue(Componentes.esperar(() -> panel.getTotal().compareTo(new BigDecimal("350.00")) == 0));
        // The handler runs on whichever thread fails, so the list must accept concurrent adds.
        List<Throwable> errores = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler anterior = Thread.getDefaultUncaughtExceptionHandler();
        // Swing passes exceptions thrown on the event thread to the default handler, so errors
        // from the click and the repaint end up in errores.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errores.add(e));
        try {
            JLabel total = (JLabel) campo(panel, "lTotal");
            // A click on the total label opens the same DTotal dialog as the cambiarTotal action.
            SwingUtilities.invokeLater(() -> total.dispatchEvent(new MouseEvent(total, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
            escribir(dialogo(DTotal.class), "280");
            assertTrue(Componentes.esperar(() -> panel.getTotal().compareTo(new BigDecimal("280.00")) == 0));
            // Painting at once renders the new total, so any error in that rendering is raised
            // before the check.
            edt(() -> { panel.paintImmediately(panel.getBounds()); return null; });
        } finally {
            // The previous handler is put back so it stays in place for other tests.
            Thread.setDefaultUncaughtExceptionHandler(anterior);
        }
        // Comparing the printed list puts any captured exceptions in the failure message.
        assertEquals("[]", errores.toString());
        cerrar();
    }
}
