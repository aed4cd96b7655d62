/*
 * Holds nothing and cannot be instantiated: its only member is the private constructor.
 */
package jalralio.semoneda;

/**
 * El panel de monedas del sistema, que no es parte de este programa: aqui solo da su nombre, con
 * el que se guardan los permisos de monedas (por ejemplo "banxico", consultar Banco de Mexico).
 */
public final class PMoneda {

    private PMoneda() {
    }
}
