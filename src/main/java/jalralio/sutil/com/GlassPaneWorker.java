/*
 * Base class for background tasks that block a JFrame while they run. The four-argument execute
 * swaps in a translucent glass pane built by crearCubierta and registers a listener that puts the
 * earlier glass pane back when the worker reaches DONE. It then starts the worker. Subclasses
 * supply doInBackground and done, and may override crearCubierta to add controls to the cover.
 */
package jalralio.sutil.com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * SwingWorker que cubre la ventana con su glass pane (un color translucido y un mensaje) mientras
 * doInBackground corre, y la descubre despues de done.
 */
public abstract class GlassPaneWorker extends SwingWorker<Object, Object> {

    /**
     * Cubre frame y arranca el trabajo; se llama desde el hilo de eventos. icono, si no es null,
     * va junto al mensaje.
     */
    public void execute(Color color, final JFrame frame, String mensaje, Icon icono) {
        // The earlier glass pane is kept so the exact same one can be restored.
        final Component anterior = frame.getGlassPane();
        final JComponent cubierta = crearCubierta(color, mensaje, icono);
        frame.setGlassPane(cubierta);
        cubierta.setVisible(true);
        // El estado DONE llega al hilo de eventos despues de done(), aunque una subclase lo
        // sobreescriba, asi que la ventana se descubre al final.
        addPropertyChangeListener(evt -> {
            if (evt.getNewValue() == StateValue.DONE) {
                cubierta.setVisible(false);
                frame.setGlassPane(anterior);
            }
        });
        // The inherited execute runs only after the cover is shown and the restoring listener is
        // registered.
        execute();
    }

    /**
     * El panel que cubre la ventana: pinta el color sobre todo su area, muestra el mensaje al
     * centro y no deja pasar los clics a la ventana.
     */
    protected JComponent crearCubierta(final Color color, String mensaje, Icon icono) {
        JPanel cubierta = new JPanel(new GridBagLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(color);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        // The panel is not opaque, so Swing paints what lies beneath it; the alpha of the fill
        // color decides how much shows through.
        cubierta.setOpaque(false);
        JLabel lMensaje = new JLabel(mensaje, icono, JLabel.CENTER);
        lMensaje.setFont(new Font("Lucida Sans", Font.BOLD, 14));
        lMensaje.setForeground(new Color(0, 0, 102));
        cubierta.add(lMensaje);
        // Even an empty mouse adapter makes the panel the target of mouse events, so clicks and
        // movement stop here instead of reaching the window's components.
        MouseAdapter bloqueo = new MouseAdapter() {
        };
        cubierta.addMouseListener(bloqueo);
        cubierta.addMouseMotionListener(bloqueo);
        return cubierta;
    }
}
