/*
 * Holds a prearticulo offered in the quotation search. Its net price is the stored sale price, and
 * equality follows the prearticulo.
 */
package jalralio.smodulos;

import java.math.BigDecimal;

import jalralio.smodulos.jpa.PreArticulo;

/**
 * Un prearticulo para la cotizacion. Dos son iguales cuando son del mismo prearticulo.
 */
public class PreArticuloAuxiliar {

    private final PreArticulo preArticulo;

    public PreArticuloAuxiliar(PreArticulo preArticulo) {
        this.preArticulo = preArticulo;
    }

    public PreArticulo getPreArticulo() {
        return preArticulo;
    }

    /** El precio de venta, que ya lleva impuestos. */
    public BigDecimal getPrecioNeto() {
        // The price is returned as stored, with no tax calculation, unlike ArticuloAuxiliar.
        return preArticulo.getPrecioVenta();
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the prearticulo, and hashCode agrees with it.
        return o instanceof PreArticuloAuxiliar && preArticulo.equals(((PreArticuloAuxiliar) o).preArticulo);
    }

    @Override
    public int hashCode() {
        return preArticulo.hashCode();
    }
}
