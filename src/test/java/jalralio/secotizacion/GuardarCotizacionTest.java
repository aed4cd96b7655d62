/*
 * Checks the rounding adjustment row (article 1) that saving adds when the stored total does not
 * square, working through the quotation window with the helpers of DocumentosTest and Programa. It
 * reads the saved rows back by SQL, and every window is closed after each test.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.DocumentosTest.*;
import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.sutil.Componentes;

/**
 * Reglas de guardarCotizacion: el renglon de ajuste por redondeo (articulo 1) solo cuando el total
 * no cuadra, con su signo, uno solo al guardar otra vez, y con su parte de los impuestos guardada.
 */
public class GuardarCotizacionTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
    }

    @After
    public void cerrar() throws Exception {
        cerrarTodas();
    }

    @Test
    public void redondeoSoloCuandoHaceFaltaYUnoSolo() throws Exception {
        nueva("GCR1", "Broca de 1/4", "10.03", 1);
        guardar();
        Long id = panel.getCotizacion().getCotId();
        String ajuste = "SELECT descripcion, importeCon FROM detalleCot WHERE cot_id = ? AND art_id = 1";
        // A single unit needs no adjustment, so no article 1 row is saved.
        assertEquals("[]", consulta(ajuste, id).toString());
        // Typing 9*GCR1 adds nine units, leaving a quantity of 10, whose total does need a -0.05
        // adjustment.
        clave("9*GCR1");
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.get(0).getCantidad().compareTo(BigDecimal.TEN) == 0));
        // Saving twice shows that the second save keeps exactly one adjustment row instead of
        // adding another.
        for (int i = 0; i < 2; i++) {
            guardar();
            assertEquals("[[DESCUENTO POR REDONDEO, -0.050000]]", consulta(ajuste, id).toString());
            // Lo guardado cuadra: subtotal mas impuestos trasladados es el total
            assertEquals("[[116.300000, 116.300000]]", consulta("SELECT c.subtotal + SUM(i.total), c.total FROM cotizacion c"
                    + " JOIN cotizacionImp i ON i.cot_id = c.cot_id WHERE c.cot_id = ? AND i.tras GROUP BY c.cot_id", id).toString());
        }
    }
}
