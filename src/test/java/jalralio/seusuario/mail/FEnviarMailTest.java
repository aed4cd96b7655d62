/*
 * Sends a quote email to a customer through a local GreenMail SMTP server and checks what arrives.
 * The test inserts a customer with an email address and builds a one-page JasperPrint as
 * attachment. It then opens FEnviarMail on the event thread and presses Enviar. It checks the
 * recipient, the attached part's name and type, that its bytes begin like a PDF, and that the
 * window hides afterwards. The SMTP port goes to the program through the smtp.port property, which
 * is cleared in finally along with stopping the server.
 */
package jalralio.seusuario.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import org.junit.Test;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Usuario;
import jalralio.sutil.Componentes;

public class FEnviarMailTest {

    /** El correo abierto para un cliente le llega a su direccion con el PDF adjunto. */
    @Test
    public void enviaAlClienteElPdfAdjunto() throws Exception {
        // A dynamic port avoids clashing with anything already listening on the fixed test port.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        System.setProperty("smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        try {
            EntityManagerFactory emf = Configuracion.crearEntityManagerFactory();
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            // INSERT IGNORE keeps an earlier row 901, so the customer row is only created once.
            em.createNativeQuery("INSERT IGNORE INTO cliente (cli_id, nombre, mail) VALUES (901, 'Cliente Correo', 'cliente@ejemplo.mx')").executeUpdate();
            em.getTransaction().commit();
            Cliente cliente = em.find(Cliente.class, 901);
            em.close();
            JasperPrint jp = new JasperPrint();
            jp.setPageWidth(200);
            jp.setPageHeight(100);
            // A single empty page of 200 by 100 is enough to produce a PDF file.
            jp.addPage(new JRBasePrintPage());
            ArchivoAdjunto aa = new ArchivoAdjunto("Cotizacion_15.pdf", jp);
            FEnviarMail[] f = new FEnviarMail[1];
            SwingUtilities.invokeAndWait(() -> {
                f[0] = new FEnviarMail();
                f[0].abrir(new Usuario(), cliente, List.of(aa), "Cotización", FEnviarMail.MEN_COT, new Cotizacion());
            });
            // Queued and not waited for, so this thread is free to wait up to 10 seconds for the
            // message.
            SwingUtilities.invokeLater(() -> enviar(f[0].getContentPane()));
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage m = smtp.getReceivedMessages()[0];
            assertEquals("cliente@ejemplo.mx", m.getAllRecipients()[0].toString());
            // The attachment is expected as part 1 of the multipart message, after part 0.
            BodyPart pdf = ((MimeMultipart) m.getContent()).getBodyPart(1);
            assertEquals("Cotizacion_15.pdf", pdf.getFileName());
            assertTrue(pdf.getContentType().startsWith("application/pdf"));
            // ISO-8859-1 maps each byte to one character, so the first four bytes can be compared
            // with %PDF as text.
            assertTrue(new String(pdf.getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
            assertTrue(Componentes.esperar(() -> !f[0].isVisible()));
        } finally {
            System.clearProperty("smtp.port");
            smtp.stop();
        }
    }

    /** Pulsa el boton Enviar (las barras de desplazamiento tambien tienen botones). */
    private static void enviar(Container c) {
        // Every button whose text is Enviar gets clicked; a JButton is never searched further, and
        // other containers are searched recursively.
        for (Component h : c.getComponents()) {
            if (h instanceof JButton && "Enviar".equals(((JButton) h).getText())) {
                ((JButton) h).doClick();
            } else if (h instanceof Container) {
                enviar((Container) h);
            }
        }
    }
}
