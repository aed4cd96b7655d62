/*
 * Holds the settings of a sheet printer and resolves its name to a javax.print service each time
 * one is asked for. imprimir and imprimirBarras are fixed constants, so isImprimir() always
 * returns true and isImprimirBarras() always returns false.
 */
package jalralio.smodulos.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.PrinterName;

/**
 * Ajustes de una impresora de hojas: su nombre en el sistema, cuantas copias se imprimen, si se
 * imprime y si el documento lleva codigos de barras.
 */
public class Impresora {

    private final String nombre;
    private final int tantos;
    private final boolean imprimir = true;
    private final boolean imprimirBarras = false;

    public Impresora(String nombre, int tantos) {
        this.nombre = nombre;
        this.tantos = tantos;
    }

    /** El servicio de impresion con el nombre configurado, o null si el sistema no lo tiene. */
    public PrintService getPrintService() {
        // Asks for services whose PrinterName attribute equals the configured name and takes the
        // first one; because the lookup runs on every call, a printer installed later is found
        // without rebuilding the object.
        PrintService[] servicios = PrintServiceLookup.lookupPrintServices(null, new HashAttributeSet(new PrinterName(nombre, null)));
        return servicios.length > 0 ? servicios[0] : null;
    }

    public int getTantos() {
        return tantos;
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public boolean isImprimirBarras() {
        return imprimirBarras;
    }
}
