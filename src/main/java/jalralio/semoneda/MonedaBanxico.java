/*
 * Immutable row pairing a Moneda with a fetched rate and its date. DMonedaBanxico's table reads
 * these by the property names moneda, fecha and tipoDeCambio, so the getters must keep those
 * names.
 */
package jalralio.semoneda;

import java.math.BigDecimal;

import jalralio.smodulos.jpa.Moneda;

/**
 * El tipo de cambio que Banco de Mexico publica para una moneda, y la fecha (dd/MM/yyyy) a la que
 * corresponde.
 */
public class MonedaBanxico {

    private final Moneda moneda;
    private final BigDecimal tipoDeCambio;
    private final String fecha;

    public MonedaBanxico(Moneda moneda, BigDecimal tipoDeCambio, String fecha) {
        this.moneda = moneda;
        this.tipoDeCambio = tipoDeCambio;
        this.fecha = fecha;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public BigDecimal getTipoDeCambio() {
        return tipoDeCambio;
    }

    public String getFecha() {
        return fecha;
    }
}
