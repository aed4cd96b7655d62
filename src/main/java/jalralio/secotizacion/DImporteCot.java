/*
 * abrir stores the row and shows its amount. aceptar keeps the dialog open on a null value;
 * otherwise it hides the dialog and passes the row and the new amount to PCotizacion.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.math.BigDecimal;

/**
 * Dialogo que cambia el importe de un renglon con cambiarImporte, que deduce de el la cantidad.
 */
public final class DImporteCot extends DValor {

    private final PCotizacion pCotizacion;
    private int renglon;

    public DImporteCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal, "Importe", "Importe:");
        this.pCotizacion = pc;
    }

    /** Muestra el importe del renglon ren, en la moneda de la cotizacion. */
    public void abrir(int ren, BigDecimal importe) {
        // The row number goes back unchanged to cambiarImporte in aceptar.
        this.renglon = ren;
        mostrar(importe);
    }

    @Override
    protected void aceptar() {
        if (getValor() == null) {
            return;
        }
        setVisible(false);
        pCotizacion.cambiarImporte(renglon, getValor());
    }
}
