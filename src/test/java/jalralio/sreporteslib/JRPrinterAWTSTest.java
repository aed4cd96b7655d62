/*
 * Builds a one-band JasperReports report in memory, fills it with an empty data source, and prints
 * 2 copies to the printer configured as PImpresoras.cotizacion. With impresoras.carpeta pointing
 * at a temporary folder, the test expects one image file per copy there.
 */
package jalralio.sreporteslib;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalralio.seimpresoras.PImpresoras;

public class JRPrinterAWTSTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void imprimeLasCopiasEnLaImpresoraConfigurada() throws Exception {
        System.setProperty("impresoras.carpeta", carpeta.getRoot().getPath());
        JasperDesign diseno = new JasperDesign();
        diseno.setName("prueba");
        JRDesignStaticText texto = new JRDesignStaticText();
        texto.setText("Cotizacion de prueba");
        texto.setWidth(300);
        texto.setHeight(20);
        JRDesignBand titulo = new JRDesignBand();
        titulo.setHeight(20);
        titulo.addElement(texto);
        diseno.setTitle(titulo);
        JasperPrint jasperPrint = JasperFillManager.fillReport(JasperCompileManager.compileReport(diseno), new HashMap<>(), new JREmptyDataSource());

        JRPrinterAWTS.imprimirReporte(jasperPrint, PImpresoras.cotizacion.getPrintService(), 2);

        File[] hojas = carpeta.getRoot().listFiles();
        assertEquals(2, hojas.length);
        // A JasperDesign has a default page width of 595 points, so the expected image is twice
        // the page width.
        assertEquals(595 * 2, javax.imageio.ImageIO.read(hojas[0]).getWidth());
    }
}
