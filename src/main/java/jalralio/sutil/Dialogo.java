/*
 * Static helper that makes the Escape key close a dialog.
 */
package jalralio.sutil;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Utilerias de los dialogos.
 */
public final class Dialogo {

    private Dialogo() {
    }

    /**
     * Escape cierra el dialogo igual que el boton de cerrar de su ventana: se sigue su operacion
     * de cierre y se avisa a sus WindowListener.
     */
    public static void addEscapeListener(final JDialog dialogo) {
        // WHEN_IN_FOCUSED_WINDOW fires whichever child holds the focus. Dispatching WINDOW_CLOSING
        // instead of calling dispose leaves the outcome to the dialog's close operation and its
        // listeners, so a DO_NOTHING_ON_CLOSE dialog stays open.
        dialogo.getRootPane().registerKeyboardAction(
                evt -> dialogo.dispatchEvent(new WindowEvent(dialogo, WindowEvent.WINDOW_CLOSING)),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
