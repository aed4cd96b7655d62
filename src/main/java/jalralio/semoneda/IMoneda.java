/*
 * Receives the Moneda that a selection hands over through setMoneda.
 */
package jalralio.semoneda;

import jalralio.smodulos.jpa.Moneda;

/**
 * Quien recibe la moneda elegida.
 */
public interface IMoneda {

    void setMoneda(Moneda moneda);
}
