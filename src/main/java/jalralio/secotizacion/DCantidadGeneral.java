/*
 * Asks for one quantity through DValor's field and passes it to the ICantidadGeneral given at
 * construction. A null value keeps the dialog open.
 */
package jalralio.secotizacion;

import java.awt.Frame;

/**
 * Dialogo que pide una cantidad para todos los renglones. La cantidad va a
 * verificarCambioCantidad, que confirma que renglones pueden cambiarla.
 */
public final class DCantidadGeneral extends DValor {

    private final ICantidadGeneral cantidadGeneral;

    public DCantidadGeneral(Frame parent, boolean modal, ICantidadGeneral cg) {
        super(parent, modal, "Cantidad General", "Cantidad:");
        this.cantidadGeneral = cg;
    }

    public void abrir() {
        // The field starts empty rather than with a quantity.
        mostrar(null);
    }

    @Override
    protected void aceptar() {
        if (getValor() == null) {
            return;
        }
        // Se oculta antes: verificarCambioCantidad abre la confirmacion
        setVisible(false);
        cantidadGeneral.verificarCambioCantidad(getValor());
    }
}
