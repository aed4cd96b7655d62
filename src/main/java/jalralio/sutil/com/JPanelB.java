/*
 * Panel that draws its image scaled to fit inside its insets, keeping the aspect ratio and
 * centering it. setImagen fires a bound "imagen" property change and repaints.
 */
package jalralio.sutil.com;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import javax.swing.JPanel;

/**
 * Panel que pinta una imagen escalada para caber dentro de su borde, sin deformarla y centrada.
 */
public class JPanelB extends JPanel {

    private Image imagen;
    public static final String PROP_IMAGEN = "imagen";

    public Image getImagen() {
        return imagen;
    }

    public void setImagen(Image imagen) {
        Image oldImagen = this.imagen;
        this.imagen = imagen;
        firePropertyChange(PROP_IMAGEN, oldImagen, imagen);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imagen == null) {
            return;
        }
        Insets in = getInsets();
        // w and h are the area left inside the border.
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        // La escala menor hace que quepan el ancho y el alto
        double escala = Math.min((double) w / imagen.getWidth(this), (double) h / imagen.getHeight(this));
        // The smaller scale wins. A 200x100 image in a 100x100 area gives scales 0.5 and 1.0; 0.5
        // is used, so the image is drawn 100x50, offset 25 pixels down. A scale above 1 enlarges
        // small images.
        int iw = (int) (imagen.getWidth(this) * escala);
        int ih = (int) (imagen.getHeight(this) * escala);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Bilinear interpolation smooths the scaled result. The offsets split the leftover space
        // evenly on both sides.
        g.drawImage(imagen, in.left + (w - iw) / 2, in.top + (h - ih) / 2, iw, ih, this);
    }
}
