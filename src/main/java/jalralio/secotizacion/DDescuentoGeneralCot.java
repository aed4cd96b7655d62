/*
 * abrir starts the field at zero. aceptar ignores a null value; otherwise it hides the dialog and
 * passes the percentage on for every line.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.math.BigDecimal;

/**
 * Dialogo que pide un porcentaje de descuento para todos los renglones y lo aplica con
 * aplicarDescuentoGeneral.
 */
public final class DDescuentoGeneralCot extends DValor {

    private final PCotizacion pCotizacion;

    public DDescuentoGeneralCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal, "Descuento General", "Descuento %:");
        this.pCotizacion = pc;
    }

    public void abrir() {
        mostrar(BigDecimal.ZERO);
    }

    @Override
    protected void aceptar() {
        if (getValor() == null) {
            return;
        }
        // Hidden before the lines are recalculated.
        setVisible(false);
        pCotizacion.aplicarDescuentoGeneral(getValor());
    }
}
