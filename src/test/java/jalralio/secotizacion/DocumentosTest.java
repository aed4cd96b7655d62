/*
 * Works on a finished quotation: saving with its tax rows, rounding charge and history, cloning,
 * advanced options, the report preview, Excel export, letter and ticket printing, and email with
 * PDF attachments. Each test builds its quotation through the static nueva helper and acts through
 * the window. It then checks the database, the JasperReports print, the files written to a
 * temporary folder or the mail received by an in-process GreenMail server. The impresoras.carpeta
 * and smtp.port properties are cleared afterwards. An @After step closes every quotation, so the
 * window's limit is never reached.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.Programa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.seusuario.PUsuarios;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.sutil.Componentes;

/**
 * Trabajos con la cotizacion terminada: guardar, clonar, opciones avanzadas, vista previa, Excel,
 * imprimir (carta y ticket) y correo.
 */
public class DocumentosTest {

    /**
     * A fresh folder per test that receives the Excel file, the page images and the ticket files.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
    }

    @After
    public void cerrar() throws Exception {
        cerrarTodas();
    }

    /** Guarda un impuesto por cada impuesto activo, el cargo por redondeo con su IVA y el historial. */
    @Test
    public void guardarConImpuestosRedondeoEHistorial() throws Exception {
        nueva("DOCG1", "Pinza de electricista", "10.04", 10);
        guardar();
        Long id = panel.getCotizacion().getCotId();
        // There is one cotizacionImp row per tax, zeros included: 100.43 of base is 10 x 10.04 =
        // 100.40 plus a 0.03 rounding charge, and its 16 percent gives 16.07.
        assertEquals("[[1, 100.430000, 16.070000], [2, 0.000000, 0.000000], [3, 0.000000, 0.000000]]",
                consulta("SELECT imp_id, subtotal, total FROM cotizacionImp WHERE cot_id = ? ORDER BY imp_id", id).toString());
        // The rounding charge is stored as a detalleCot row on art_id 1; 0.03 plus 16 percent is
        // 0.0348, which rounds to 0.04.
        assertEquals("[[CARGO POR REDONDEO, 0.040000]]", consulta("SELECT descripcion, importeCon FROM detalleCot WHERE cot_id = ? AND art_id = 1", id).toString());
        // Los impuestos que van a los documentos: el IVA con su parte del redondeo
        assertEquals(0, new BigDecimal("16.07").compareTo(panel.impuestos));
        // Saving also writes exactly one historial row of tipo 1 for this quotation.
        assertEquals(1, consulta("SELECT his_id FROM historial WHERE entidad = 'Cotizacion' AND idEntidad = ? AND tipo = 1", id).size());
    }

    /** Clonar guarda una cotizacion nueva con los renglones y la abre. */
    @Test
    public void clonarAbreUnaCotizacionNuevaConLosRenglones() throws Exception {
        nueva("DOCC1", "Martillo de bola", "80", 3);
        Long original = panel.getCotizacion().getCotId();
        accion("clonar");
        SwingUtilities.invokeLater(boton(dialogo(DClonarCotizacion.class), "Clonar")::doClick);
        // Cloning switches the panel to a quotation with a new id, whose single row is then read
        // back from detalleCot.
        assertTrue(Componentes.esperar(() -> !original.equals(panel.getCotizacion().getCotId())));
        assertEquals(1, panel.listaDetalle.size());
        assertEquals("[[Martillo de bola, 3.000000]]", consulta("SELECT descripcion, cantidad FROM detalleCot WHERE cot_id = ?", panel.getCotizacion().getCotId()).toString());
    }

    /** El boton de configuracion guarda el encabezado y las banderas que se cambian. */
    @Test
    public void opcionesAvanzadasSeGuardan() throws Exception {
        nueva("DOCO1", "Llave de cruz", "90", 1);
        SwingUtilities.invokeLater(((AbstractButton) campo(panel, "bConfig"))::doClick);
        DOpcionesAvanzadas d = dialogo(DOpcionesAvanzadas.class);
        // The click returns the box's new state, so the expected mosImg follows whatever state it
        // started in.
        boolean imagenes = edt(() -> {
            Componentes.buscar(d, JTextArea.class).setText("Encabezado DOC");
            AbstractButton cb = boton(d, "Mostrar imágenes");
            cb.doClick();
            return cb.isSelected();
        });
        SwingUtilities.invokeLater(boton(d, "Guardar")::doClick);
        assertTrue(Componentes.esperar(() -> !d.isShowing()));
        // Adding 0 returns the stored flag as a number, to compare with 1 or 0.
        assertEquals("[[Encabezado DOC, " + (imagenes ? 1 : 0) + "]]", consulta("SELECT header, mosImg + 0 FROM cotizacion WHERE cot_id = ?", panel.getCotizacion().getCotId()).toString());
    }

    /**
     * La vista previa muestra la cotizacion guardada (con su redondeo) y, con cuentas, el pagare.
     * Sus impuestos son el IVA y el IEPS: 100.42 + 16.97 + 5.62 = 123.01.
     */
    @Test
    public void previaMuestraLaCotizacionYSuPagare() throws Exception {
        nueva("DOCP1", "Cinta metrica", "10.04", 3);
        conIeps("DOCP2", "Refresco de cola", "10.04", 7);
        // cotCuentas adds the pagare to the report and is reset in finally.
        insertar("UPDATE ventaConf SET cotCuentas = TRUE");
        try {
            accion("previa");
            // The preview is the dialog holding a JRViewer, and its print is read from the
            // viewer's controller field.
            JDialog visor = dialogo(JDialog.class, w -> Componentes.buscar(w, JRViewer.class) != null);
            JasperPrint jp = ((JRViewerController) campo(Componentes.buscar(visor, JRViewer.class), "viewerContext")).getJasperPrint();
            // Collects the text of every page, including the text nested in frames, one element
            // per line.
            String texto = texto(jp.getPages().stream().flatMap(p -> p.getElements().stream()).toList());
            // $ 22.59 is the two taxes together, 16.97 + 5.62.
            for (String s : new String[]{"Cinta metrica", "Refresco de cola", "$ 100.42 MXN", "$ 22.59 MXN", "$ 123.01", "Bueno por $ 123.01"}) {
                assertTrue(s + " en " + texto, texto.contains(s));
            }
            edt(() -> { visor.dispose(); return null; });
        } finally {
            insertar("UPDATE ventaConf SET cotCuentas = FALSE");
        }
    }

    /** Excel escribe el .xlsx en el archivo elegido, con el renglon y el total. */
    @Test
    public void excelEnElArchivoElegido() throws Exception {
        nueva("DOCE1", "Flexometro", "50", 2);
        accion("excel");
        JDialog d = dialogo(JDialog.class, w -> Componentes.buscar(w, JFileChooser.class) != null);
        JFileChooser fc = Componentes.buscar(d, JFileChooser.class);
        File xlsx = new File(carpeta.getRoot(), "cot.xlsx");
        edt(() -> {
            Componentes.buscar(fc, JTextField.class).setText(xlsx.getPath());
            // Presses the chooser's approve button by its own label, whatever text the current
            // look and feel gives it.
            boton(fc, fc.getUI().getApproveButtonText(fc)).doClick();
            return null;
        });
        String[] hojas = {""};
        // hojas returns "" until the zip can be read, so the wait retries until the workbook is
        // complete; the array carries the last read out of the lambda.
        assertTrue(Componentes.esperar(() -> (hojas[0] = hojas(xlsx)).contains("Flexometro")));
        // 2 x 50 = 100, plus 16 percent, is the 116.00 total.
        assertTrue(hojas[0], hojas[0].contains("116.00"));
    }

    /**
     * Imprimir en carta da las hojas de la cotizacion y su pagare, con sus impuestos aun despues de
     * cambiar a ella; en ticket, el ticket en pesos despues de pasar a dolares y volver, con su
     * redondeo: 100.40 + 0.03 = 100.43, mas 16.07 de IVA, 116.50.
     */
    @Test
    public void imprimirEnCartaYEnTicket() throws Exception {
        // With this property set, the pages are expected as .png files and the tickets as .prn
        // files in the temporary folder.
        System.setProperty("impresoras.carpeta", carpeta.getRoot().getPath());
        try {
            nueva("DOCI1", "Desarmador plano", "10.04", 10);
            Cotizacion cotizacion = panel.getCotizacion();
            // A second, saved quotation becomes current before the switch back, so printing must
            // use the first quotation's own taxes.
            nueva("DOCI2", "Pinzas de punta", "25", 4);
            guardar();
            SwingUtilities.invokeLater(AperturaTest.boton(cotizacion)::doClick);
            assertTrue(Componentes.esperar(() -> panel.getCotizacion() == cotizacion));
            accion("imprimir");
            // Letter format gives two page images, the quotation and its pagare.
            assertTrue(Componentes.esperar(() -> carpeta.getRoot().list((c, n) -> n.endsWith(".png")).length == 2));
            // The quotation switched to keeps its own 16.07 of tax.
            assertEquals(0, new BigDecimal("16.07").compareTo(panel.impuestos));
            formato("2 - Ticket");
            // Going to dollars and back must leave the ticket in pesos with the same rounding.
            moneda(1);
            moneda(0);
            accion("imprimir");
            String[] ticket = {""};
            // The ticket must list 10 x 10.04 = 100.40, the 0.03 rounding charge, subtotal 100.43,
            // IVA 16.07 and total 116.50; (?s) lets .* cross the lines between them.
            boolean impreso = Componentes.esperar(() -> (ticket[0] = ticket(carpeta.getRoot())).matches("(?s).*Desarmador plano\n +10 x 10\\.04 +100\\.40\n"
                    + "CARGO POR REDONDEO\n +1 x 0\\.03 +0\\.03\n-+\nSubtotal +100\\.43\nIVA 16% +16\\.07\n.*TOTAL MXN +116\\.50\n.*"));
            assertTrue(ticket[0], impreso);
            // The ticket adds no page images.
            assertEquals(2, carpeta.getRoot().list((c, n) -> n.endsWith(".png")).length);
        } finally {
            System.clearProperty("impresoras.carpeta");
            // Letter format is restored for the other tests.
            formato("1 - Tamaño Carta");
        }
    }

    /** Correo con la cotizacion y, desde el menu de su boton, la cotizacion adjunta otra vez. */
    @Test
    public void emailYAdjuntarEnvianLosPdf() throws Exception {
        // A dynamic port avoids clashing with a port in use, and the program is pointed at it
        // through smtp.port.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        System.setProperty("smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        try {
            nueva("DOCM1", "Segueta", "20", 5);
            Cotizacion primera = panel.getCotizacion();
            nueva("DOCM2", "Lima plana", "30", 2);
            Long id = panel.getCotizacion().getCotId();
            accion("email");
            // The email action opens PUsuarios.fEMail; the remaining steps run in one edt call.
            assertTrue(Componentes.esperar(() -> PUsuarios.fEMail.isShowing()));
            // Adjuntar desde el boton de la otra cotizacion adjunta esa
            edt(() -> {
                JToggleButtonC tbc = AperturaTest.boton(primera);
                JPopupMenu pm = tbc.getComponentPopupMenu();
                // The item is looked up in the other quotation's button popup, which is shown at
                // that button first.
                pm.show(tbc, 5, 5);
                boton(pm, "Adjuntar Cotización").doClick();
                Componentes.buscar(PUsuarios.fEMail.getContentPane(), JTextField.class).setText("cliente@docs.mx");
                boton(PUsuarios.fEMail.getContentPane(), "Enviar").doClick();
                return null;
            });
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMultipart partes = (MimeMultipart) smtp.getReceivedMessages()[0].getContent();
            // The body plus two PDFs: the emailed quotation's and the one attached from the other
            // button.
            assertEquals(3, partes.getCount());
            // The two attachment names differ: an underscore for the emailed quotation and a space
            // for the attached one.
            String[] nombres = {"Cotización_" + id + ".pdf", "Cotización " + primera.getCotId() + ".pdf"};
            Long[] numeros = {id, primera.getCotId()};
            for (int i = 1; i < 3; i++) {
                BodyPart pdf = partes.getBodyPart(i);
                assertEquals(nombres[i - 1], pdf.getFileName());
                byte[] bytes = pdf.getInputStream().readAllBytes();
                // ISO-8859-1 maps each byte to one char, so the header check and the text scan see
                // the raw bytes.
                assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
                String texto = textoPdf(bytes);
                // In PDF text the id is followed by the closing parenthesis of the string operand.
                assertTrue(texto, texto.contains("No. " + numeros[i - 1] + ")"));
            }
        } finally {
            System.clearProperty("smtp.port");
            smtp.stop();
        }
    }

    /** Una cotizacion nueva con esa cantidad de un articulo nuevo. */
    static void nueva(String clave, String descripcion, String precio, int cantidad) throws Exception {
        articulo(clave, descripcion, precio);
        Programa.nueva();
        clave(cantidad + "*" + clave);
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == 1));
    }

    /** Agrega esa cantidad de un articulo nuevo con IVA e IEPS. */
    static void conIeps(String clave, String descripcion, String precio, int cantidad) throws Exception {
        // The article gets imp_id 2 besides its usual tax, which the preview test counts as IEPS.
        insertar("INSERT INTO articuloImpuesto (art_id, imp_id) VALUES (?, 2)", articulo(clave, descripcion, precio));
        // The expected size is taken before adding, because this article goes on a new row.
        int n = panel.listaDetalle.size() + 1;
        clave(cantidad + "*" + clave);
        assertTrue(Componentes.esperar(() -> panel.listaDetalle.size() == n));
    }

    static void guardar() throws Exception {
        accion("guardar");
        responder(JOptionPane.OK_OPTION);
    }

    private static void formato(String boton) throws Exception {
        accion("formato");
        SwingUtilities.invokeLater(boton(dialogo(DFormato.class), boton)::doClick);
        // Each button label ends with a format name, so its tail is compared with the panel's
        // current format.
        assertTrue(Componentes.esperar(() -> boton.endsWith(panel.getFormato())));
    }

    /** El XML del .xlsx, o "" mientras no este completo. */
    private static String hojas(File xlsx) {
        try (ZipFile zip = new ZipFile(xlsx)) {
            StringBuilder sb = new StringBuilder();
            // Concatenates every entry of the zip, so the text is found in whichever part of the
            // workbook holds it.
            for (ZipEntry e : Collections.list(zip.entries())) {
                sb.append(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }

    /** Los tickets que dejo la impresora de tickets sustituta. */
    private static String ticket(File carpeta) {
        StringBuilder sb = new StringBuilder();
        for (File f : carpeta.listFiles((c, n) -> n.endsWith(".prn"))) {
            try {
                sb.append(new String(Files.readAllBytes(f.toPath()), ImprimirTicket.CP850));
            } catch (IOException e) {
                // A file that cannot be read yet yields "", so the wait tries again.
                return "";
            }
        }
        return sb.toString();
    }

    /** Los contenidos comprimidos del PDF, descomprimidos: ahi esta su texto. */
    private static String textoPdf(byte[] pdf) {
        StringBuilder sb = new StringBuilder();
        // Each stream keyword starts a candidate; the bytes from there to the end are inflated,
        // and the inflater stops at the end of the compressed data.
        Matcher m = Pattern.compile("stream\r?\n").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(pdf, m.end(), pdf.length - m.end()))) {
                sb.append(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                // No es un contenido comprimido
            }
        }
        return sb.toString();
    }

    private static String texto(List<JRPrintElement> elementos) {
        StringBuilder sb = new StringBuilder();
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                sb.append(((JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof JRPrintFrame) {
                // Frames nest their own elements, so their text is collected recursively.
                sb.append(texto(((JRPrintFrame) e).getElements()));
            }
        }
        return sb.toString();
    }
}
