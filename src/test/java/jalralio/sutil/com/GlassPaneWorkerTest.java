/*
 * Tests the cover that GlassPaneWorker puts over a frame that is never shown. execute swaps in a
 * visible glass pane with the message, and doInBackground blocks on a latch so the cover can be
 * inspected. After done, the frame's earlier glass pane is restored. The second test clicks the
 * button on the GlassPaneWorkerCancel cover and expects the same restoration plus a cancelled
 * worker.
 */
package jalralio.sutil.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.util.concurrent.CountDownLatch;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Test;

import jalralio.sutil.Componentes;

public class GlassPaneWorkerTest {

    /**
     * Mientras doInBackground corre, la ventana esta cubierta con el mensaje; la cubierta sigue
     * durante done() de la subclase y despues se quita, volviendo el glass pane de antes.
     */
    @Test
    public void cubreMientrasTrabajaYDescubreDespuesDeDone() throws Exception {
        JFrame frame = new JFrame();
        Component original = frame.getGlassPane();
        // Holds doInBackground until the cover has been checked, so the work cannot finish first.
        CountDownLatch seguir = new CountDownLatch(1);
        boolean[] cubiertaEnDone = new boolean[1];
        GlassPaneWorker worker = new GlassPaneWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                seguir.await();
                return null;
            }

            @Override
            protected void done() {
                // Recorded inside done, because by the time the test thread looks again the cover
                // has already been removed.
                cubiertaEnDone[0] = frame.getGlassPane() != original && frame.getGlassPane().isVisible();
            }
        };
        // execute and the checks run in one event-thread task, so no later event can remove the
        // cover between them.
        SwingUtilities.invokeAndWait(() -> {
            worker.execute(new Color(235, 235, 235, 180), frame, "Trabajando...", null);
            assertTrue(frame.getGlassPane() != original && frame.getGlassPane().isVisible());
            assertEquals("Trabajando...", Componentes.buscar((JComponent) frame.getGlassPane(), JLabel.class).getText());
        });
        seguir.countDown();
        assertTrue(Componentes.esperar(() -> frame.getGlassPane() == original));
        assertTrue(cubiertaEnDone[0]);
        // The restored glass pane stays hidden, as a JFrame's default glass pane is.
        assertFalse(original.isVisible());
        frame.dispose();
    }

    /** El boton de la cubierta de GlassPaneWorkerCancel cancela el trabajo y descubre la ventana. */
    @Test
    public void cancelarDetieneElTrabajoYDescubre() throws Exception {
        JFrame frame = new JFrame();
        Component original = frame.getGlassPane();
        GlassPaneWorkerCancel worker = new GlassPaneWorkerCancel() {
            @Override
            protected Object doInBackground() throws Exception {
                // A latch that is never counted down means the work never ends on its own, so the
                // restoration can only come from the cancel.
                new CountDownLatch(1).await();
                return null;
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            worker.execute(new Color(235, 235, 235, 180), frame, "Generando Reporte...", null);
            // The click happens in the same event-thread task, right after the cover is put in
            // place.
            Componentes.buscar((JComponent) frame.getGlassPane(), JButton.class).doClick();
        });
        assertTrue(Componentes.esperar(() -> frame.getGlassPane() == original));
        assertTrue(worker.isCancelled());
        frame.dispose();
    }
}
