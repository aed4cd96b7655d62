/*
 * Reads the weight from a file path with two readings and a trailing empty line, expecting the
 * number of the last reading without sign, spaces or unit. It then checks that text without a
 * number comes back unchanged.
 */
package jalralio.seperifericos.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasculaReceptorTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void tomaElPesoDeLaUltimaLectura() throws Exception {
        File puerto = carpeta.newFile("bascula");
        Files.writeString(puerto.toPath(), "ST,GS,+    0.500kg\r\nST,GS,+    1.250kg\r\n\r\n");
        // The empty line at the end is skipped, so 1.250 from the second reading is returned, not
        // the 0.500 of the first.
        assertEquals("1.250", BasculaReceptor.obtenerDato(puerto.getPath()));
        // Sin numero, la lectura tal cual: es la que el panel muestra en su mensaje de error
        Files.writeString(puerto.toPath(), "ERROR\r\n");
        assertEquals("ERROR", BasculaReceptor.obtenerDato(puerto.getPath()));
    }
}
