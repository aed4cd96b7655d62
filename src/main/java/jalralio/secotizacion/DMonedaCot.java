/*
 * Dialog for a currency's exchange rate. abrir labels it with the currency's name and abbreviation
 * and shows the rate read fresh from the stored Moneda. aceptar passes any rate above zero to
 * PCotizacion.modificarTipoCambio and closes the dialog.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Moneda;

/**
 * Dialogo que cambia el tipo de cambio de la moneda de la cotizacion con modificarTipoCambio, que
 * lo guarda y vuelve a calcular los renglones.
 */
public final class DMonedaCot extends DValor {

    private final MonedaController monedaController;
    private final PCotizacion pCotizacion;

    public DMonedaCot(Frame parent, boolean modal, MonedaController mc, PCotizacion pc) {
        super(parent, modal, "Tipo de Cambio", "Tipo de cambio:");
        this.monedaController = mc;
        this.pCotizacion = pc;
    }

    /** Muestra el tipo de cambio guardado de la moneda. */
    public void abrir(Moneda mon) {
        lInfo.setText(mon.getMoneda() + " (" + mon.getAbr() + ")");
        // The rate comes from the controller's find by id, not from the Moneda passed in, so the
        // field shows the saved value.
        mostrar(monedaController.find(mon.getMonId()).getTipoCambio());
    }

    @Override
    protected void aceptar() {
        BigDecimal tc = getValor();
        // With no value the dialog stays open and shows no message.
        if (tc == null) {
            return;
        }
        // Los importes en la moneda se dividen entre el tipo de cambio
        if (tc.compareTo(BigDecimal.ZERO) <= 0) {
            JOptionPane.showMessageDialog(this, "El tipo de cambio debe ser mayor a 0", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfValor.requestFocusInWindow();
            return;
        }
        // The dialog is hidden first, so the modal mostrar call returns once the rate is applied.
        setVisible(false);
        pCotizacion.modificarTipoCambio(tc);
    }
}
