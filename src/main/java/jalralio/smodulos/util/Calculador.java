/*
 * Computes prices with and without transferred taxes, the IVA base, the amount of a single tax,
 * retained taxes and the cost margin, all in BigDecimal. The price methods build on factor(),
 * which multiplies the pretax price, and on cuotaConIVA(), the fixed IEPS amount plus its IVA;
 * tasas() sums only transferred rates, filtered by name through es(). calcularImpuestosRet()
 * chains the other two public calculations at 10 decimals. The class keeps no state.
 */
package jalralio.smodulos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.Impuesto;

/**
 * Calculos de precios e impuestos. Los precios de los articulos se guardan sin impuestos; el
 * precio con impuestos lleva los impuestos trasladados (los retenidos solo se restan del total
 * cuando el cliente retiene):
 * <ul>
 * <li>el IEPS por tasa se cobra sobre el precio sin impuestos;</li>
 * <li>el IEPS por cuota (iepsActivo) es una cantidad fija que se suma al precio;</li>
 * <li>el IVA se cobra sobre el precio mas el IEPS (de tasa y de cuota);</li>
 * <li>cualquier otro impuesto trasladado se cobra sobre el precio sin impuestos.</li>
 * </ul>
 * Un impuesto es IVA o IEPS por su nombre sin lo que no sea letra ("IVA 16%" es IVA). Los
 * resultados se redondean HALF_UP a los decimales pedidos.
 */
public class Calculador {

    private static final BigDecimal CIEN = BigDecimal.valueOf(100);

    /** La tasa como fraccion: 16 da 0.16 (sin division, exacta). */
    private static BigDecimal tasa(Impuesto imp) {
        return imp.getTasa().movePointLeft(2);
    }

    private static boolean es(Impuesto imp, String nombre) {
        // Strips every character that is not an ASCII letter before comparing, so "I.V.A." and
        // "iva 8%" both count as IVA; a null name throws NullPointerException.
        return imp.getNombre().replaceAll("[^A-Za-z]+", "").equalsIgnoreCase(nombre);
    }

    /** Suma de las tasas trasladadas: de los impuestos con ese nombre, o con null de los demas. */
    private static BigDecimal tasas(List<Impuesto> impuestos, String nombre) {
        BigDecimal suma = BigDecimal.ZERO;
        for (Impuesto imp : impuestos) {
            if (imp.getTras() && (nombre == null ? !es(imp, "IVA") && !es(imp, "IEPS") : es(imp, nombre))) {
                suma = suma.add(tasa(imp));
            }
        }
        return suma;
    }

    private static BigDecimal cuota(boolean iepsActivo, BigDecimal cuotaIeps) {
        return iepsActivo ? cuotaIeps : BigDecimal.ZERO;
    }

    /** Lo que multiplica al precio sin impuestos: (1 + ieps)(1 + iva) + otros. */
    private static BigDecimal factor(List<Impuesto> impuestos) {
        // IVA 16 alone: 1 x 1.16 + 0 = 1.16; IEPS 8 and IVA 16: 1.08 x 1.16 = 1.2528; an empty
        // list gives 1.
        return BigDecimal.ONE.add(tasas(impuestos, "IEPS")).multiply(BigDecimal.ONE.add(tasas(impuestos, "IVA")))
                .add(tasas(impuestos, null));
    }

    /** La cuota del IEPS con su IVA, que se suma al precio. */
    private static BigDecimal cuotaConIVA(List<Impuesto> impuestos, boolean iepsActivo, BigDecimal cuotaIeps) {
        // A cuota of 5 with IVA 16 adds 5.80; with iepsActivo false it adds 0, whatever cuotaIeps
        // holds.
        return cuota(iepsActivo, cuotaIeps).multiply(BigDecimal.ONE.add(tasas(impuestos, "IVA")));
    }

    /** El precio con los impuestos trasladados y la cuota del IEPS. */
    public BigDecimal calcularPrecioConImpuestos(BigDecimal precioSin, List<Impuesto> impuestos, boolean iepsActivo, BigDecimal cuotaIeps, int decimales) {
        // 100 with IVA 16 and a cuota of 5 gives 100 x 1.16 + 5.80 = 121.80; rounding happens only
        // once, at the end.
        return precioSin.multiply(factor(impuestos)).add(cuotaConIVA(impuestos, iepsActivo, cuotaIeps))
                .setScale(decimales, RoundingMode.HALF_UP);
    }

    /** El precio sin impuestos ni cuota del IEPS: lo inverso de calcularPrecioConImpuestos. */
    public BigDecimal calcularPrecioSinImpuestos(BigDecimal precioCon, List<Impuesto> impuestos, boolean iepsActivo, BigDecimal cuotaIeps, int decimales) {
        // 121.80 with the same taxes gives (121.80 - 5.80) / 1.16 = 100; because both directions
        // round, a round trip can differ by one unit in the last decimal.
        return precioCon.subtract(cuotaConIVA(impuestos, iepsActivo, cuotaIeps))
                .divide(factor(impuestos), decimales, RoundingMode.HALF_UP);
    }

    /** La base del IVA de un importe sin impuestos: el importe mas su IEPS por tasa y la cuota. */
    public BigDecimal calcularSubtotalDeIVA(BigDecimal importeSin, List<Impuesto> impuestos, boolean iepsActivo, BigDecimal cuotaIeps, int decimales) {
        // 100 with IEPS 8 and a cuota of 5 gives 100 x 1.08 + 5 = 113, the amount the IVA is
        // charged on.
        return importeSin.multiply(BigDecimal.ONE.add(tasas(impuestos, "IEPS"))).add(cuota(iepsActivo, cuotaIeps))
                .setScale(decimales, RoundingMode.HALF_UP);
    }

    /** El impuesto de un subtotal, a 2 decimales. */
    public BigDecimal calcularImpuestoSin(BigDecimal subtotal, Impuesto impuesto) {
        // Always two decimals, ignoring the configured decimales, and applies the rate whether the
        // tax is transferred or retained.
        return subtotal.multiply(tasa(impuesto)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Los impuestos retenidos (no trasladados) de un importe con impuestos. Se calculan sobre el
     * importe sin impuestos; si el cliente no desglosa el IEPS, este queda en la base.
     */
    public BigDecimal calcularImpuestosRet(BigDecimal importeCon, List<Impuesto> impuestos, boolean iepsActivo, BigDecimal cuotaIeps, int decimales, boolean desglosarIEPS) {
        // The base is kept at 10 decimals so that rounding happens only on the final sum; with 16
        // of IVA transferred and a retention of 10, an amount of 116 gives a base of 100 and 10.00
        // retained.
        BigDecimal base = calcularPrecioSinImpuestos(importeCon, impuestos, iepsActivo, cuotaIeps, 10);
        if (!desglosarIEPS) {
            base = calcularSubtotalDeIVA(base, impuestos, iepsActivo, cuotaIeps, 10);
        }
        BigDecimal ret = BigDecimal.ZERO;
        for (Impuesto imp : impuestos) {
            if (!imp.getTras()) {
                ret = ret.add(base.multiply(tasa(imp)));
            }
        }
        return ret.setScale(decimales, RoundingMode.HALF_UP);
    }

    /** Si algun impuesto trasladado de la lista cobra algo. */
    public boolean gravaImpuesto(List<Impuesto> impuestos) {
        // Returns false when every transferred rate is zero or when the list holds only retained
        // taxes; the IEPS cuota is not considered.
        return factor(impuestos).compareTo(BigDecimal.ONE) > 0;
    }

    /**
     * El margen sobre el costo, en porcentaje: (venta - costo) / costo x 100, con costo = precio de
     * compra x cantidad. Venta 100 y compra 80 dan 25. La compra no debe ser cero. La fabrica no se
     * usa: el margen siempre es sobre el costo.
     */
    public BigDecimal calcularMargen(BigDecimal venta, BigDecimal compra, BigDecimal cantidad, int decimales, EntityManagerFactory emf) {
        // Example with a quantity: venta 100, compra 40 and cantidad 2 give a costo of 80 and a
        // margin of 25; a costo of zero makes divide throw ArithmeticException.
        BigDecimal costo = compra.multiply(cantidad);
        return venta.subtract(costo).multiply(CIEN).divide(costo, decimales, RoundingMode.HALF_UP);
    }
}
