/*
 * Contract for a report: implementers build the Reporte and the JasperPrint, and the default
 * methods show the JasperPrint or export it. Both defaults generate the print on the calling
 * thread, return quietly when it is null, and touch Swing only through SwingUtilities.
 */
package jalralio.sreporteslib;

import java.awt.Frame;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Lo que genera un reporte. Mostrarlo y exportarlo a Excel se arman sobre generarJasperPrint(); se
 * llaman fuera del hilo de Swing, que solo se usa para las ventanas.
 */
public interface IReporte {

    Reporte generarReporte();

    /** Titulo de la ventana y nombre propuesto del archivo. */
    String nombreReporte();

    JasperPrint generarJasperPrint();

    /** Muestra el reporte en un visor de JasperReports, ventana propiedad de frame. */
    default void mostrarEnFrame(Frame frame) {
        JasperPrint jasperPrint = generarJasperPrint();
        if (jasperPrint == null) {
            return;
        }
        // invokeLater returns at once, so the caller does not wait for the viewer to open; a null
        // frame gives a dialog with no owner.
        SwingUtilities.invokeLater(() -> {
            JDialog visor = new JDialog(frame, nombreReporte());
            visor.add(new JRViewer(jasperPrint));
            visor.setSize(900, 700);
            visor.setLocationRelativeTo(frame);
            visor.setVisible(true);
        });
    }

    /** Exporta el reporte a un .xlsx en el archivo que el usuario elige. */
    default void generarExcel(Frame frame) throws Exception {
        JasperPrint jasperPrint = generarJasperPrint();
        if (jasperPrint == null) {
            return;
        }
        // A one-element array carries the chosen file out of the lambda, which can capture only
        // effectively final locals.
        File[] archivo = new File[1];
        // Blocks until the chooser closes; invokeAndWait throws an Error when called on the Swing
        // event thread itself.
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(new File(nombreReporte() + ".xlsx"));
            if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                archivo[0] = fc.getSelectedFile();
            }
        });
        // Null means the dialog was cancelled or closed, and nothing is written; export errors
        // reach the caller as JRException.
        if (archivo[0] != null) {
            JRXlsxExporter exporter = new JRXlsxExporter();
            exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(archivo[0]));
            exporter.exportReport();
        }
    }
}
