/*
 * Variant of the covering worker whose cover adds a Cancelar button under the message.
 */
package jalralio.sutil.com;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * GlassPaneWorker cuya cubierta lleva, bajo el mensaje, un boton que cancela el trabajo. Al
 * cancelar, done() corre enseguida (get() lanza CancellationException) y la ventana se descubre.
 */
public abstract class GlassPaneWorkerCancel extends GlassPaneWorker {

    @Override
    protected JComponent crearCubierta(Color color, String mensaje, Icon icono) {
        JComponent cubierta = super.crearCubierta(color, mensaje, icono);
        JButton bCancelar = new JButton("Cancelar");
        // cancel(true) interrupts the background thread if it is running. The worker then reaches
        // DONE, so the listener from the base class uncovers the window.
        bCancelar.addActionListener(evt -> cancel(true));
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 1 places the button below the label, which the base class added with default
        // constraints.
        gbc.gridy = 1;
        gbc.insets = new Insets(10, 0, 0, 0);
        cubierta.add(bCancelar, gbc);
        return cubierta;
    }
}
