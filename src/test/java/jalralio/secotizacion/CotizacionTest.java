/*
 * Opens a new quotation, enters one article by key twice and saves it, then reads the stored total
 * and quantity back with a native query.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import javax.persistence.EntityManager;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.sutil.Componentes;

/**
 * Trabajos de la cotizacion desde la ventana: nueva, capturar por clave y guardar.
 */
public class CotizacionTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
    }

    @Test
    public void nuevaCapturaPorClaveYGuarda() throws Exception {
        articulo("GUA1", "Guante de carnaza", "100");
        accion("nuevo");
        assertTrue(Componentes.esperar(() -> panel.getCotizacion() != null));
        clave("GUA1");
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == 1));
        clave("3*GUA1");
        // The second key adds 3 to the same row instead of making a new one, so the quantity
        // becomes 4.
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.get(0).getCantidad().compareTo(new BigDecimal(4)) == 0));
        accion("guardar");
        // Answers the save prompt with its first option, 0.
        responder(0);
        EntityManager em = emf.createEntityManager();
        Object[] fila = (Object[]) em.createNativeQuery("SELECT c.total, d.cantidad FROM cotizacion c JOIN detalleCot d ON d.cot_id = c.cot_id WHERE c.cot_id = ?")
                .setParameter(1, panel.getCotizacion().getCotId()).getSingleResult();
        em.close();
        // 4 x 100 = 400, plus 16 percent tax, gives the stored total of 464.
        assertEquals(0, new BigDecimal("464").compareTo((BigDecimal) fila[0]));
        assertEquals(0, new BigDecimal("4").compareTo((BigDecimal) fila[1]));
    }
}
