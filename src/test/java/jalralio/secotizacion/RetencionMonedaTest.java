/*
 * Checks quote totals when the customer withholds taxes and the quote is in another currency. It
 * creates a withholding customer and an article with tax 3 added, opens a quote, sets the customer
 * through DDatosCliente, and captures two units. It then compares the peso total before and after
 * switching to currency id 2, and the converted total.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.secliente.DDatosCliente;
import jalralio.sutil.Componentes;

/**
 * Regla de los totales (calcularTotales): los impuestos retenidos de un cliente que retiene se
 * restan del total, y en otra moneda los importes se convierten con su tipo de cambio.
 */
public class RetencionMonedaTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
    }

    @Test
    public void totalesConRetencionEnDolares() throws Exception {
        insertar("INSERT INTO cliente (nombre, retener) VALUES ('RMT RETENEDOR', TRUE)");
        insertar("INSERT INTO articuloImpuesto (art_id, imp_id) VALUES (?, 3)", articulo("RMT1", "Servicio RMT1", "100"));
        Object antes = panel.getCotizacion();
        accion("nuevo");
        // Only a change of the current quote is waited for, not the size of the quote list.
        assertTrue(Componentes.esperar(() -> panel.getCotizacion() != null && panel.getCotizacion() != antes));
        accion("cliente");
        DDatosCliente dc = dialogo(DDatosCliente.class);
        // The search and the Aceptar click run in one event-thread task, so the customer is chosen
        // before the dialog closes.
        edt(() -> {
            JTextField tf = (JTextField) campo(dc, "tfBuscar");
            tf.setText("RMT RETENEDOR");
            tf.postActionEvent();
            boton(dc, "Aceptar").doClick();
            return null;
        });
        clave("2*RMT1");
        // 2 x 116 = 232, menos el IVA retenido de 200 (10.666667 %), 21.33
        assertTrue(Componentes.esperar(() -> new BigDecimal("210.67").compareTo(panel.getTotal()) == 0));

        // Row 1 of the currency list, which Programa.moneda waits to see as currency id 2.
        moneda(1);
        // A 17.5 pesos por dolar: 116 son 6.63, el renglon 13.26, menos la retencion de 11.43, 1.22
        assertEquals(0, new BigDecimal("12.04").compareTo(panel.getMonTotal()));
        // The peso total stays as it was, which shows that the conversion only affects
        // getMonTotal.
        assertEquals(0, new BigDecimal("210.67").compareTo(panel.getTotal()));
        accion("cerrar");
        responder(JOptionPane.YES_OPTION);
    }
}
