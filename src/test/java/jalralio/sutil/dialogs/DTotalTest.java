/*
 * Drives the modal DTotal dialog the way the panel does. It opens the dialog from a worker thread,
 * finds it among the open windows, answers in its text field on the event thread, and reads the
 * result with a timeout.
 */
package jalralio.sutil.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

import jalralio.sutil.Componentes;

public class DTotalTest {

    /** Enter devuelve el total escrito; Escape cierra el dialogo y devuelve null. */
    @Test
    public void devuelveElTotalEscritoONullAlCancelar() throws Exception {
        assertEquals(new BigDecimal("1180.50"), responder(tf -> {
            // The grouping comma is accepted. The expected value keeps scale 2, because equals on
            // BigDecimal compares scale.
            tf.setText("1,180.50");
            // postActionEvent fires the field's action just as Enter does.
            tf.postActionEvent();
        }));
        assertNull(responder(tf -> tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED))));
    }

    /**
     * Abre el dialogo desde otro hilo, como lo hace el panel desde su GlassPaneWorker, y contesta en
     * su campo cuando se ve.
     */
    private static BigDecimal responder(Consumer<JTextField> respuesta) throws Exception {
        // showDialog blocks until the modal dialog closes, so it runs on its own thread while this
        // thread looks for the window.
        FutureTask<BigDecimal> dialogo = new FutureTask<>(() -> DTotal.showDialog(null, true, new BigDecimal("1200.00")));
        new Thread(dialogo).start();
        DTotal[] d = new DTotal[1];
        assertTrue(Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                // Window.getWindows also lists windows that have been disposed, so isShowing keeps
                // a DTotal left from an earlier call from being picked.
                if (w instanceof DTotal && w.isShowing()) {
                    d[0] = (DTotal) w;
                }
            }
            return d[0] != null;
        }));
        SwingUtilities.invokeAndWait(() -> {
            JTextField tf = Componentes.buscar(d[0].getContentPane(), JTextField.class);
            // The dialog opens with the given total, 1200.00, already in the field.
            assertEquals("1200.00", tf.getText());
            respuesta.accept(tf);
        });
        // get rethrows any exception from showDialog and gives up after 10 s.
        return dialogo.get(10, TimeUnit.SECONDS);
    }
}
