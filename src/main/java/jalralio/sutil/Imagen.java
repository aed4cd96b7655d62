/*
 * Static helper that decodes stored image bytes into a JPanelB.
 */
package jalralio.sutil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;

import jalralio.sutil.com.JPanelB;

/**
 * Utilerias de imagenes.
 */
public final class Imagen {

    private Imagen() {
    }

    /**
     * Muestra en el panel la imagen guardada en bytes. Sin bytes, o con bytes que no son una
     * imagen, el panel queda vacio.
     */
    public static void loadByteImageToPanel(byte[] bytes, JPanelB panel) {
        BufferedImage imagen = null;
        if (bytes != null) {
            try {
                // ImageIO.read returns null rather than throwing for bytes in no readable format,
                // so that case also leaves the panel empty.
                imagen = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException ex) {
                // A read error is logged, and the panel is cleared instead of failing.
                Logger.getLogger(Imagen.class.getName()).log(Level.WARNING, null, ex);
            }
        }
        // Runs in every case, so an earlier image never stays on the panel.
        panel.setImagen(imagen);
    }
}
