/*
 * Sends a filled JasperReports document straight to a given printer through the AWT printing API,
 * with no print dialog. The one static method binds a PrinterJob to the service and builds a page
 * format sized exactly to the report's page. It wraps the report in a Book whose pages are all
 * drawn by a single JRPrinterAWT, then prints the requested number of copies.
 */
package jalralio.sreporteslib;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.print.PrintService;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.print.JRPrinterAWT;
import net.sf.jasperreports.engine.type.OrientationEnum;

/**
 * Imprime un JasperPrint con AWT en un servicio de impresion dado, sin dialogo.
 */
public class JRPrinterAWTS {

    /** Manda todas las paginas de jasperPrint a printService, tantos copias. */
    public static void imprimirReporte(JasperPrint jasperPrint, PrintService printService, int tantos) throws JRException, PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(printService);
        // La hoja es la del reporte, sin margenes: el reporte ya trae los suyos
        PageFormat pageFormat = job.defaultPage();
        Paper paper = new Paper();
        boolean horizontal = jasperPrint.getOrientationValue() == OrientationEnum.LANDSCAPE;
        // Landscape reports swap width and height, because the Paper is described upright and the
        // LANDSCAPE orientation turns it. A landscape page 842 wide and 595 high becomes paper 595
        // wide by 842 high.
        int ancho = horizontal ? jasperPrint.getPageHeight() : jasperPrint.getPageWidth();
        int alto = horizontal ? jasperPrint.getPageWidth() : jasperPrint.getPageHeight();
        pageFormat.setOrientation(horizontal ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        paper.setSize(ancho, alto);
        paper.setImageableArea(0, 0, ancho, alto);
        pageFormat.setPaper(paper);
        Book book = new Book();
        // One Printable and one format cover every page, from index 0 to the page count minus one.
        book.append(new JRPrinterAWT(DefaultJasperReportsContext.getInstance(), jasperPrint), pageFormat, jasperPrint.getPages().size());
        job.setPageable(book);
        job.setCopies(tantos);
        job.print();
    }
}
