/*
 * Checks Calculador's price and tax arithmetic using taxes 1, 2 and 3 from the test database. Most
 * calls take an amount, the list of taxes, an IEPS-by-quota flag with its quota, and the number of
 * decimals to round to.
 */
package jalralio.smodulos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.jpa.Impuesto;

/**
 * Reglas de Calculador con los impuestos de la base de pruebas: IVA 16 %, IEPS 8 % (trasladados)
 * e IVA RETENIDO 10.666667 %.
 */
public class CalculadorTest {

    /**
     * Loaded once by cargarImpuestos. Only their fields are read afterwards, after their
     * EntityManager has been closed.
     */
    private static Impuesto iva, ieps, ret;
    private final Calculador calc = new Calculador();

    @BeforeClass
    public static void cargarImpuestos() {
        EntityManagerFactory emf = Configuracion.crearEntityManagerFactory();
        EntityManager em = emf.createEntityManager();
        iva = em.find(Impuesto.class, 1);
        ieps = em.find(Impuesto.class, 2);
        ret = em.find(Impuesto.class, 3);
        em.close();
        emf.close();
    }

    private static BigDecimal bd(String s) {
        return new BigDecimal(s);
    }

    @Test
    public void precioConYSinImpuestos() {
        // IVA, redondeado a los decimales pedidos: 10.555 x 1.16 = 12.2438
        assertEquals(bd("12.24"), calc.calcularPrecioConImpuestos(bd("10.555"), List.of(iva), false, null, 2));
        // The same product, 12.2438, rounded to 3 decimals gives 12.244.
        assertEquals(bd("12.244"), calc.calcularPrecioConImpuestos(bd("10.555"), List.of(iva), false, null, 3));
        // The reverse divides by the tax: 116 / 1.16 = 100.00.
        assertEquals(bd("100.00"), calc.calcularPrecioSinImpuestos(bd("116"), List.of(iva), false, null, 2));
        // El retenido no entra en el precio
        assertEquals(bd("116.00"), calc.calcularPrecioConImpuestos(bd("100"), List.of(iva, ret), false, null, 2));
        // IEPS por tasa: el IVA se cobra sobre el precio mas el IEPS
        assertEquals(bd("125.28"), calc.calcularPrecioConImpuestos(bd("100"), List.of(iva, ieps), false, null, 2));
        // Going forward, 100 × 1.08 = 108 and 108 × 1.16 = 125.28. Going back undoes both steps
        // and gives 100.00.
        assertEquals(bd("100.00"), calc.calcularPrecioSinImpuestos(bd("125.28"), List.of(iva, ieps), false, null, 2));
        // IEPS por cuota: solo si esta activo, y tambien paga IVA
        assertEquals(bd("121.80"), calc.calcularPrecioConImpuestos(bd("100"), List.of(iva), true, bd("5"), 2));
        // The quota is added before IVA: (100 + 5) × 1.16 = 121.80. The reverse gives 121.80 /
        // 1.16 − 5 = 100.00.
        assertEquals(bd("100.00"), calc.calcularPrecioSinImpuestos(bd("121.80"), List.of(iva), true, bd("5"), 2));
        // With the flag false, the quota of 5 is ignored and only IVA applies.
        assertEquals(bd("116.00"), calc.calcularPrecioConImpuestos(bd("100"), List.of(iva), false, bd("5"), 2));
    }

    @Test
    public void baseDelIVAEImpuesto() {
        // The IVA base is the price plus IEPS: 100 + 8 = 108. With a quota it is 100 + 5 = 105.
        assertEquals(bd("108.00"), calc.calcularSubtotalDeIVA(bd("100"), List.of(iva, ieps), false, null, 2));
        assertEquals(bd("105.00"), calc.calcularSubtotalDeIVA(bd("100"), List.of(iva), true, bd("5"), 2));
        // 108 × 0.16 = 17.28. This call takes no decimals argument.
        assertEquals(bd("17.28"), calc.calcularImpuestoSin(bd("108"), iva));
    }

    @Test
    public void retenidos() {
        // The base is 116 / 1.16 = 100, and 100 × 10.666667 % = 10.666667, which rounds to 10.67.
        assertEquals(bd("10.67"), calc.calcularImpuestosRet(bd("116"), List.of(iva, ret), false, null, 2, true));
        // Sin desglosar el IEPS, este queda en la base de la retencion
        assertEquals(bd("10.67"), calc.calcularImpuestosRet(bd("125.28"), List.of(iva, ieps, ret), false, null, 2, true));
        // With the last flag false, the base stays 125.28 / 1.16 = 108, and 108 × 10.666667 % =
        // 11.52. With true, the base drops to 100, as in the line above.
        assertEquals(bd("11.52"), calc.calcularImpuestosRet(bd("125.28"), List.of(iva, ieps, ret), false, null, 2, false));
        // With no retained tax in the list, the result is 0.00 at the requested scale.
        assertEquals(bd("0.00"), calc.calcularImpuestosRet(bd("116"), List.of(iva), false, null, 2, true));
    }

    @Test
    public void margenSobreCosto() {
        // The margin is taken over cost: (100 − 80) / 80 = 25 %, (100 − 75) / 75 = 33.333 % and
        // (70 − 80) / 80 = −12.5 %.
        assertEquals(bd("25.00"), calc.calcularMargen(bd("100"), bd("80"), BigDecimal.ONE, 2, null));
        assertEquals(bd("33.333"), calc.calcularMargen(bd("100"), bd("75"), BigDecimal.ONE, 3, null));
        assertEquals(bd("-12.50"), calc.calcularMargen(bd("70"), bd("80"), BigDecimal.ONE, 2, null));
    }

    @Test
    public void gravaImpuesto() {
        // Only the IEPS list gives true. A list holding only the retained tax gives false, and so
        // does an empty list.
        assertTrue(calc.gravaImpuesto(List.of(ieps)));
        assertFalse(calc.gravaImpuesto(List.of(ret)));
        assertFalse(calc.gravaImpuesto(List.of()));
    }
}
