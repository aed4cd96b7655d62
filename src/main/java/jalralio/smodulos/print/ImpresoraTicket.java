/*
 * Fixes the settings of a receipt printer on top of Impresora: every field is a final constant
 * with no setter, so the getters always return the same values: no drawer kick, cut on, logo and
 * mark on, 80 mm paper.
 */
package jalralio.smodulos.print;

/**
 * Ajustes de una impresora de tickets (ESC/POS): el cajon, el corte de papel, el logo, el ancho del
 * papel en milimetros y las secuencias que se le mandan.
 */
public class ImpresoraTicket extends Impresora {

    private final boolean abrirCajon = false;
    // ESC p 0 25 250: abre el cajon
    private final byte[] secuencia = {27, 112, 0, 25, (byte) 250};
    private final boolean cortarPapel = true;
    // GS V 1: corte parcial del papel
    private final byte[] secuenciaC = {29, 86, 1};
    private final boolean impLogo = true;
    private final boolean impMarca = true;
    /**
     * ImprimirTicket treats any width of 80 or more as 576 dots and 48 characters per line, and
     * anything smaller as 384 dots and 32 characters.
     */
    private final int mm = 80;
    // Texto y comandos ESC/POS en crudo, no una imagen de la pagina
    private final boolean protocoloTradicional = true;

    public ImpresoraTicket(String nombre) {
        // Always one copy, stored as Impresora's tantos.
        super(nombre, 1);
    }

    public boolean isAbrirCajon() {
        return abrirCajon;
    }

    public byte[] getSecuencia() {
        return secuencia;
    }

    public boolean isCortarPapel() {
        return cortarPapel;
    }

    public byte[] getSecuenciaC() {
        return secuenciaC;
    }

    public boolean isImpLogo() {
        return impLogo;
    }

    public boolean isImpMarca() {
        return impMarca;
    }

    public int getMm() {
        return mm;
    }

    public boolean isProtocoloTradicional() {
        return protocoloTradicional;
    }
}
