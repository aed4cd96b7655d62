/*
 * Stands in for the platform's print-service lookup by turning each configured printer name into a
 * service whose jobs write files instead of printing. A job reads the Copies attribute once. For
 * each copy, it renders Pageable or Printable data to one PNG per page through pagina, or writes
 * raw bytes (read a single time before the loop) to a .prn file. The shared counter keeps file
 * names distinct when several jobs start within the same second.
 */
package jalralio.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

import jalralio.selemento.Configuracion;

/**
 * SUSTITUTO de las impresoras de carta y de tickets. Ofrece por javax.print (registrado en
 * META-INF/services/javax.print.PrintServiceLookup) un servicio de impresion por cada nombre
 * configurado (impresora.carta, impresora.ticket) y escribe cada trabajo en la carpeta
 * impresoras.carpeta, una vez por copia: lo que se imprime con AWT (Pageable/Printable, como los
 * reportes de JasperReports) como una imagen PNG por pagina, y los bytes en crudo (los tickets
 * ESC/POS) como un archivo .prn.
 */
public class ImpresorasArchivo extends PrintServiceLookup {

    private static final AtomicInteger trabajos = new AtomicInteger();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return Stream.of(Configuracion.get("impresora.carta"), Configuracion.get("impresora.ticket"))
                .map(Impresora::new)
                .filter(s -> (flavor == null || s.isDocFlavorSupported(flavor))
                        && (attributes == null || Stream.of(attributes.toArray()).allMatch(s.getAttributes()::containsValue)))
                .toArray(PrintService[]::new);
    }

    @Override
    public PrintService[] getPrintServices() {
        return getPrintServices(null, null);
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        // Always null here, whereas a real lookup returns the system's default printer when one
        // exists, so callers asking for a default get none.
        return null;
    }

    /** Una impresora sustituta. */
    record Impresora(String nombre) implements PrintService {

        static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE,
            DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.INPUT_STREAM.AUTOSENSE};

        @Override
        public String getName() {
            return nombre;
        }

        @Override
        public DocPrintJob createPrintJob() {
            return new Trabajo(this);
        }

        @Override
        public PrintServiceAttributeSet getAttributes() {
            return new HashPrintServiceAttributeSet(new PrinterName(nombre, null));
        }

        @Override
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return category.cast(getAttributes().get(category));
        }

        @Override
        public DocFlavor[] getSupportedDocFlavors() {
            return FLAVORS.clone();
        }

        @Override
        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return Stream.of(FLAVORS).anyMatch(flavor::equals);
        }

        @Override
        public Class<?>[] getSupportedAttributeCategories() {
            return new Class<?>[]{Copies.class};
        }

        @Override
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return category == Copies.class;
        }

        @Override
        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return category == Copies.class ? new Copies(1) : null;
        }

        @Override
        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        @Override
        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
            return attrval instanceof Copies;
        }

        @Override
        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            // Returning null declares every requested attribute supported, so attributes other
            // than Copies pass without complaint and are ignored by print.
            return null;
        }

        @Override
        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }

        @Override
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        @Override
        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }
    }

    /** Un trabajo: lo escribe en la carpeta como <impresora>-<fecha>-<n>-copia<c>[-pag<p>.png|.prn]. */
    record Trabajo(Impresora impresora) implements DocPrintJob {

        @Override
        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
                Path carpeta = Files.createDirectories(Paths.get(Configuracion.get("impresoras.carpeta")));
                String nombre = impresora.nombre() + "-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"))
                        + "-" + trabajos.incrementAndGet();
                Copies copias = attributes == null ? null : (Copies) attributes.get(Copies.class);
                Object datos = doc.getPrintData();
                byte[] crudo = datos instanceof Pageable || datos instanceof Printable ? null : doc.getStreamForBytes().readAllBytes();
                for (int c = 1; c <= (copias == null ? 1 : copias.getValue()); c++) {
                    String copia = nombre + "-copia" + c;
                    if (datos instanceof Pageable p) {
                        for (int i = 0; i < p.getNumberOfPages(); i++) {
                            pagina(p.getPrintable(i), p.getPageFormat(i), i, carpeta.resolve(copia + "-pag" + (i + 1) + ".png"));
                        }
                    } else if (datos instanceof Printable p) {
                        for (int i = 0; pagina(p, new PageFormat(), i, carpeta.resolve(copia + "-pag" + (i + 1) + ".png")); i++) {
                        }
                    } else {
                        Files.write(carpeta.resolve(copia + ".prn"), crudo);
                    }
                }
            } catch (IOException | PrinterException e) {
                throw new PrintException(e);
            }
        }

        /** Dibuja la pagina i en un PNG a 144 puntos por pulgada; false si no hay tal pagina. */
        private static boolean pagina(Printable printable, PageFormat formato, int i, Path archivo) throws PrinterException, IOException {
            BufferedImage imagen = new BufferedImage((int) formato.getWidth() * 2, (int) formato.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = imagen.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, imagen.getWidth(), imagen.getHeight());
            g.setColor(Color.BLACK);
            g.scale(2, 2);
            boolean existe = printable.print(g, formato, i) == Printable.PAGE_EXISTS;
            g.dispose();
            if (existe) {
                ImageIO.write(imagen, "png", archivo.toFile());
            }
            return existe;
        }

        @Override
        public PrintService getPrintService() {
            return impresora;
        }

        @Override
        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        @Override
        public void addPrintJobListener(PrintJobListener listener) {
        }

        @Override
        public void removePrintJobListener(PrintJobListener listener) {
        }

        @Override
        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        @Override
        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }
    }
}
