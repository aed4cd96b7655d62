/*
 * Holds an articulo together with two prices that include taxes: the sale price at the client's
 * price level and the purchase price. Both are computed once, in the constructor, with the given
 * number of decimals. Equality and hashing use only the articulo.
 */
package jalralio.smodulos;

import java.math.BigDecimal;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.util.Calculador;

/**
 * Un articulo con sus precios con impuestos al nivel de precio de un cliente. Dos son iguales
 * cuando son del mismo articulo.
 */
public class ArticuloAuxiliar {

    private final Articulo articulo;
    private final BigDecimal precioSel;
    private final BigDecimal precioComCon;

    /**
     * Un nivel sin precio (cero) toma el del nivel de abajo con precio: nivel 3 con precio3 0 y
     * precio2 120 da 120.
     */
    public ArticuloAuxiliar(Articulo articulo, int precio, int decimales) {
        this.articulo = articulo;
        // Levels 1 to 4 map to indexes 0 to 3, so level p reads precios[p - 1].
        BigDecimal[] precios = {articulo.getPrecio1(), articulo.getPrecio2(), articulo.getPrecio3(), articulo.getPrecio4()};
        int p = precio;
        // The loop stops at level 1, so level 1 is used even when its price is zero. Example:
        // level 4 with precio4 0, precio3 0 and precio2 80 uses 80.
        while (p > 1 && precios[p - 1].signum() <= 0) {
            p--;
        }
        Calculador calc = new Calculador();
        precioSel = calc.calcularPrecioConImpuestos(precios[p - 1], articulo.getImpuestoList(), articulo.getIepsActivo(), articulo.getCuotaIeps(), decimales);
        // The purchase price gets the same tax list and IEPS settings as the sale price.
        precioComCon = calc.calcularPrecioConImpuestos(articulo.getPrecioCompra(), articulo.getImpuestoList(), articulo.getIepsActivo(), articulo.getCuotaIeps(), decimales);
    }

    public Articulo getArticulo() {
        return articulo;
    }

    /** El precio de venta con impuestos del nivel. */
    public BigDecimal getPrecioSel() {
        return precioSel;
    }

    /** El precio de compra con impuestos. */
    public BigDecimal getPrecioComCon() {
        return precioComCon;
    }

    @Override
    public boolean equals(Object o) {
        // The level and decimals are ignored, so two objects for the same articulo at different
        // levels are equal. hashCode agrees with this.
        return o instanceof ArticuloAuxiliar && articulo.equals(((ArticuloAuxiliar) o).articulo);
    }

    @Override
    public int hashCode() {
        return articulo.hashCode();
    }
}
