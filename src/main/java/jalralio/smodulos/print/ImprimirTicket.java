/*
 * Builds a whole receipt in memory and sends it as one print job. imprimirTicketCotizacion resets
 * the buffer and the line width, then writes raw ESC/POS bytes through bytes(), texto(), renglon()
 * and imagen(). The two controllers share the factory given to the constructor; they supply
 * configuration row 1 and the stored quotation details. Amounts come from the Cotizacion in pesos
 * or in its own currency, and impuesto() gives each tax a sign. ticket and ancho are instance
 * fields rewritten on every call, so one instance must not print two tickets at once.
 */
package jalralio.smodulos.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import javax.persistence.EntityManagerFactory;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.CotizacionImp;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.util.Propiedades;

/**
 * Imprime la cotizacion en la impresora de tickets: la arma en texto con comandos ESC/POS
 * (imagenes, empresa, numero, fecha, cliente, renglones, totales, firma, cajon y corte) y manda
 * los bytes al servicio de impresion.
 */
public class ImprimirTicket {

    // Texto en la tabla de caracteres 850 (ESC t 2), la de los acentos y la ñ
    public static final Charset CP850 = Charset.forName("IBM850");
    private final VentaConfController ventaConfController = new VentaConfController();
    private final CotizacionController cotizacionController = new CotizacionController();
    private ByteArrayOutputStream ticket;
    // Caracteres por renglon
    private int ancho;

    /**
     * Both controllers must get the factory before any print, because imprimirTicketCotizacion
     * queries them on every call.
     */
    public ImprimirTicket(EntityManagerFactory emf) {
        ventaConfController.setEntityManagerFactory(emf);
        cotizacionController.setEntityManagerFactory(emf);
    }

    /**
     * Imprime copias del ticket de la cotizacion cotId en ps (sin servicio, no se imprime). Los
     * renglones, el de ajuste por redondeo que tenga guardado y los totales van en la moneda de la
     * cotizacion: sin impuestos y con su desglose si la cotizacion es desglosada, con impuestos si
     * no. impMarca pone el logo de la empresa e impLogo la imagen mark al inicio; firmaUsuario,
     * una linea de firma con el nombre del usuario si nombreUsuarioFirma. Hay un solo formato
     * (formato 0) y el ticket va siempre en crudo (ESC/POS), aun sin protocoloTradicional.
     */
    public void imprimirTicketCotizacion(PrintService ps, int formato, boolean abrirCajon, byte[] secuencia, boolean cortarPapel, byte[] secuenciaC, Empresa emp, Cotizacion cot, Cliente cli, Usuario usu, List<ArticuloCotizacion> listArtCot, int copias, boolean firmaUsuario, boolean impLogo, int mm, byte[] mark, boolean protocoloTradicional, Long cotId, boolean impMarca, boolean nombreUsuarioFirma) {
        // Papel de 80 mm: 72 mm impresos, 576 puntos, 48 caracteres; de 58 mm: 384 puntos, 32
        int puntos = (mm >= 80 ? 72 : 48) * 8;
        // Each character is taken as 12 dots wide: 576 / 12 = 48 characters, 384 / 12 = 32.
        ancho = puntos / 12;
        ticket = new ByteArrayOutputStream();
        int decimales = ventaConfController.find(1).getDecimales();
        // Con mas de 2 decimales en la venta, los importes llevan esos decimales
        DecimalFormat df = new DecimalFormat("#,##0.00" + "0".repeat(Math.max(0, decimales - 2)));
        boolean desglosado = cot.getDesglosado();
        // ESC @ inicia, ESC t 2 tabla 850, ESC a 1 centra
        bytes(27, 64, 27, 116, 2, 27, 97, 1);
        if (impMarca) {
            imagen(emp.getLogo(), puntos);
        }
        if (impLogo) {
            imagen(mark, puntos);
        }
        // ESC E 1/0: negritas
        bytes(27, 69, 1);
        texto(emp.getNombre());
        bytes(27, 69, 0);
        texto(Propiedades.properties.RFC.getSingular() + ": " + emp.getRfc());
        texto(emp.getDireccion());
        texto(emp.getTelefono());
        texto("");
        bytes(27, 69, 1);
        texto(Propiedades.properties.COTIZACION.getSingular().toUpperCase() + " No. " + cotId);
        bytes(27, 69, 0, 27, 97, 0);
        texto("Fecha: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(cot.getFecha()));
        texto("Cliente: " + cli.getNombre());
        texto("Atendió: " + usu.getNombre());
        texto(cot.getHeader());
        texto("-".repeat(ancho));
        // En pesos (moneda 1) los importes son los de pesos; los mon* solo valen en otra moneda
        boolean pesos = cot.getMoneda().getMonId() == 1;
        BigDecimal total = pesos ? cot.getTotal() : cot.getMonTotal();
        // Lo que suman los renglones: el total sin los impuestos desglosados
        BigDecimal neto = total;
        // Subtracting impuesto() removes transferred taxes and adds retained ones back: a total of
        // 106 with 16 of IVA transferred and 10 retained gives 106 - 16 + 10 = 100.
        if (desglosado) {
            for (CotizacionImp ci : cot.getCotizacionImpList()) {
                neto = neto.subtract(impuesto(ci, pesos));
            }
        }
        // Lo que los renglones no alcanzan es el renglon de redondeo
        BigDecimal redondeo = neto;
        // Each line's amount is taken off neto, so after the loop redondeo holds what the lines
        // fall short: neto 100 with lines summing 99.99 leaves 0.01.
        for (ArticuloCotizacion ac : listArtCot) {
            BigDecimal importe = desglosado ? (pesos ? ac.getImporteSin() : ac.getMonImporteSin()) : (pesos ? ac.getImporteCon() : ac.getMonImporteCon());
            redondeo = redondeo.subtract(importe);
            texto(ac.getDescripcion());
            // The quantity loses trailing zeros, so 2.000 prints as 2 and 1.50 as 1.5; the unit
            // price uses the same pretax or with-tax and currency choice as the amount.
            renglon("  " + ac.getCantidad().stripTrailingZeros().toPlainString() + " x " + df.format(desglosado ? (pesos ? ac.getPrecioSin() : ac.getMonPrecioSin()) : (pesos ? ac.getPrecioCon() : ac.getMonPrecioCon())),
                    df.format(importe));
        }
        // El renglon de ajuste por redondeo (articulo 1) no esta en la lista: se guarda aparte
        DetalleCot ajuste = cotizacionController.find(cotId).getDetalleCotList().stream().filter(dc -> dc.getArticulo().getArtId() == 1).findFirst().orElse(null);
        if (ajuste != null) {
            texto(ajuste.getDescripcion());
            renglon("  1 x " + df.format(redondeo), df.format(redondeo));
        }
        texto("-".repeat(ancho));
        BigDecimal subtotal = pesos ? cot.getSubtotal() : cot.getMonSubtotal();
        renglon("Subtotal", df.format(subtotal));
        BigDecimal descuento = pesos ? cot.getDescuento() : cot.getMonDescuento();
        // With desglosado, a subtotal of 110 and a neto of 100 print Descuento 10.00; otherwise
        // the stored discount is printed as it is.
        if (cot.getMosDescuento() && descuento.signum() != 0) {
            // Desglosada, el descuento va sin impuestos, como en la hoja: del subtotal a los renglones
            renglon("Descuento", df.format(desglosado ? subtotal.subtract(neto) : descuento));
        }
        if (desglosado) {
            for (CotizacionImp ci : cot.getCotizacionImpList()) {
                // Retained taxes get the "Ret. " prefix and, through impuesto(), a negative
                // amount.
                renglon((ci.getTras() ? "" : "Ret. ") + ci.getImpuesto().getNombre(), df.format(impuesto(ci, pesos)));
            }
        }
        bytes(27, 69, 1);
        renglon("TOTAL " + cot.getMonAbr(), df.format(total));
        bytes(27, 69, 0);
        texto(cot.getFooter());
        if (firmaUsuario) {
            // Centers the signature block: texto splits the leading line breaks into two blank
            // lines before a rule two thirds of the width, 32 underscores on 48 columns.
            bytes(27, 97, 1);
            texto("\n\n" + "_".repeat(ancho * 2 / 3));
            texto(nombreUsuarioFirma ? usu.getNombre() : "Firma");
        }
        // Avance antes del corte
        texto("\n\n\n");
        // The drawer and cut sequences come from the caller and are appended raw after the text,
        // drawer first.
        if (abrirCajon) {
            ticket.writeBytes(secuencia);
        }
        if (cortarPapel) {
            ticket.writeBytes(secuenciaC);
        }
        // With no service the ticket is still built but then discarded; a PrintException is only
        // logged, so the caller is not told that printing failed.
        if (ps != null) {
            try {
                // AUTOSENSE leaves it to the service to decide how to treat the raw bytes; the
                // Copies attribute has the same buffer printed copias times.
                ps.createPrintJob().print(new SimpleDoc(ticket.toByteArray(), DocFlavor.BYTE_ARRAY.AUTOSENSE, null),
                        new HashPrintRequestAttributeSet(new Copies(copias)));
            } catch (PrintException ex) {
                Logger.getLogger(ImprimirTicket.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /** El importe del impuesto en la moneda del ticket; los retenidos, negativos. */
    private static BigDecimal impuesto(CotizacionImp ci, boolean pesos) {
        // Chooses the tax's pesos total or its foreign-currency total; a retained tax of 10
        // returns -10.
        BigDecimal importe = pesos ? ci.getTotal() : ci.getMonTotal();
        return ci.getTras() ? importe : importe.negate();
    }

    private void bytes(int... b) {
        for (int x : b) {
            ticket.write(x);
        }
    }

    /** El texto en renglones del ancho del papel; nada si es null. */
    private void texto(String s) {
        if (s == null) {
            return;
        }
        // The -1 limit keeps trailing empty pieces, and the do-while writes an empty piece once,
        // so "" prints one blank line and "\n\n\n" prints four; a 50-character piece at width 48
        // becomes lines of 48 and 2.
        for (String r : s.split("\n", -1)) {
            do {
                ticket.writeBytes((r.substring(0, Math.min(ancho, r.length())) + "\n").getBytes(CP850));
                r = r.substring(Math.min(ancho, r.length()));
            } while (!r.isEmpty());
        }
    }

    /** Un renglon con izq a la izquierda y der alineado a la derecha. */
    private void renglon(String izq, String der) {
        // Pads with at least one space: on 48 columns "Subtotal" and "1,234.50" get 32 spaces
        // between them; when both together exceed the width, the line is longer than ancho and
        // texto wraps it.
        texto(izq + " ".repeat(Math.max(1, ancho - izq.length() - der.length())) + der);
    }

    /** Una imagen (PNG) como mapa de bits ESC/POS (GS v 0), reducida al ancho del papel. */
    private void imagen(byte[] png, int puntos) {
        BufferedImage img = null;
        try {
            // A null array, unreadable data or a format ImageIO cannot decode leaves img null, and
            // the image is skipped without writing any bytes.
            img = png == null ? null : ImageIO.read(new ByteArrayInputStream(png));
        } catch (IOException ex) {
            Logger.getLogger(ImprimirTicket.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (img == null) {
            return;
        }
        // Wider images are scaled down to the paper, never up, and keep their proportions: 800x200
        // on 576 dots becomes 576x144.
        int w = Math.min(img.getWidth(), puntos);
        int h = img.getHeight() * w / img.getWidth();
        int bytesFila = (w + 7) / 8;
        // Filling with white first makes transparent areas print blank; drawing into a binary
        // image reduces every pixel to black or white.
        BufferedImage bn = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = bn.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        // Header: mode 0, then bytes per row and number of rows, each as a low byte and a high
        // byte; 72 bytes by 144 rows gives 72, 0, 144, 0.
        bytes(29, 118, 48, 0, bytesFila & 0xff, bytesFila >> 8, h & 0xff, h >> 8);
        for (int y = 0; y < h; y++) {
            for (int bx = 0; bx < bytesFila; bx++) {
                int b = 0;
                // Bits go most significant first, so the leftmost dot of each byte is 0x80;
                // padding bits past w stay 0 and print nothing.
                for (int bit = 0; bit < 8 && bx * 8 + bit < w; bit++) {
                    // Negro: punto impreso
                    if ((bn.getRGB(bx * 8 + bit, y) & 0xffffff) == 0) {
                        b |= 0x80 >> bit;
                    }
                }
                ticket.write(b);
            }
        }
    }
}
