/*
 * Composes and sends one e-mail through JavaMail. abrir fills the recipient, subject, text and
 * attachments for a quotation, agregarArchivoAdjunto can add more, and the Enviar button runs
 * enviar. The attachments live in a DefaultListModel shared by the JList and enviar, which adds
 * each one as a PDF part after the text part. The window is hidden rather than disposed, both
 * after a send and on close, so one instance can be reopened with abrir.
 */
package jalralio.seusuario.mail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Usuario;

/**
 * Ventana para enviar un correo: para, asunto, texto y archivos adjuntos. Se envia por el servidor
 * SMTP configurado (smtp.host, smtp.port) desde la direccion smtp.remitente.
 */
public class FEnviarMail extends JFrame {

    /**
     * Texto del correo de una cotizacion: 1 el cliente, 2 el nombre del documento, 3 su numero, 4
     * el usuario que la envia.
     */
    public static final String MEN_COT = "Estimado(a) %1$s:\n\nLe enviamos adjunta la %2$s No. %3$s que nos solicitó.\n\n"
            + "Quedamos a sus órdenes.\n\nAtentamente,\n%4$s";
    /**
     * Model behind the Adjuntos list; enviar reads it in list order.
     */
    private final DefaultListModel<ArchivoAdjunto> adjuntos = new DefaultListModel<>();
    private JTextField tfPara;
    private JTextField tfAsunto;
    private JTextArea taTexto;

    public FEnviarMail() {
        initComponents();
    }

    /**
     * Abre la ventana con un correo nuevo al cliente con el documento: su direccion, el asunto
     * "documento numero", el texto del mensaje firmado por el usuario y los adjuntos.
     */
    public void abrir(Usuario usuario, Cliente cliente, List<ArchivoAdjunto> lAdj, String documento, String mensaje, Cotizacion cotizacion) {
        tfPara.setText(cliente.getMail());
        // For example, documento "Cotizacion" and id 15 give the subject "Cotizacion 15".
        tfAsunto.setText(documento + " " + cotizacion.getCotId());
        // mensaje is a format pattern whose arguments 1 to 4 are the client name, the document,
        // the id and the user name; with MEN_COT the text opens "Estimado(a) <client name>:", and
        // a pattern asking for a fifth argument throws.
        taTexto.setText(String.format(mensaje, cliente.getNombre(), documento, cotizacion.getCotId(), usuario.getNombre()));
        // Shows the text from its beginning instead of its end.
        taTexto.setCaretPosition(0);
        // Attachments of the previous message are dropped before the new ones are added.
        adjuntos.clear();
        lAdj.forEach(adjuntos::addElement);
        // Null centers the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /** Agrega un archivo al correo que esta abierto. */
    public void agregarArchivoAdjunto(ArchivoAdjunto aa) {
        // Adds to whatever abrir loaded; the next abrir clears it.
        adjuntos.addElement(aa);
    }

    /** Envia el correo y cierra la ventana; si no se puede enviar, dice por que y la deja abierta. */
    private void enviar() {
        Properties p = new Properties();
        // No authenticator is given to the session, so the server is contacted without a login.
        p.put("mail.smtp.host", Configuracion.get("smtp.host"));
        p.put("mail.smtp.port", Configuracion.get("smtp.port"));
        try {
            MimeMessage m = new MimeMessage(Session.getInstance(p));
            m.setFrom(new InternetAddress(Configuracion.get("smtp.remitente")));
            // The Para field may hold several comma-separated recipients; a malformed one throws
            // an AddressException, which is a MessagingException and is caught below.
            m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(tfPara.getText()));
            // UTF-8 keeps accented characters, such as those in MEN_COT, intact in the subject and
            // body.
            m.setSubject(tfAsunto.getText(), "UTF-8");
            MimeMultipart partes = new MimeMultipart();
            MimeBodyPart texto = new MimeBodyPart();
            texto.setText(taTexto.getText(), "UTF-8");
            partes.addBodyPart(texto);
            for (ArchivoAdjunto aa : Collections.list(adjuntos.elements())) {
                MimeBodyPart parte = new MimeBodyPart();
                // Each attachment's bytes become a part typed application/pdf, named after its
                // nombre.
                parte.setDataHandler(new DataHandler(new ByteArrayDataSource(aa.getPdf(), "application/pdf")));
                parte.setFileName(aa.getNombre());
                partes.addBodyPart(parte);
            }
            m.setContent(partes);
            // Transport.send runs on the event thread from the button, so the window does not
            // respond until the server answers or the attempt fails.
            Transport.send(m);
            // The window is hidden only after Transport.send returns without error; on failure the
            // catch keeps the window and its contents for another try.
            setVisible(false);
        } catch (MessagingException ex) {
            Logger.getLogger(FEnviarMail.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "No se pudo enviar el correo: " + ex.getMessage(), "Correo", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        JPanel pCont = new JPanel(new BorderLayout(0, 8));
        JPanel pEncabezado = new JPanel(new BorderLayout(6, 0));
        JPanel pEtiquetas = new JPanel(new GridLayout(2, 1, 0, 6));
        JPanel pCampos = new JPanel(new GridLayout(2, 1, 0, 6));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel pAdjuntos = new JPanel(new BorderLayout());
        tfPara = new JTextField(40);
        tfAsunto = new JTextField(40);
        taTexto = new JTextArea(12, 50);
        // Each entry is shown through ArchivoAdjunto.toString, which gives its nombre.
        JList<ArchivoAdjunto> lAdjuntos = new JList<>(adjuntos);
        JButton bEnviar = new JButton("Enviar");

        // Closing hides the frame; its fields and attachments remain until the next abrir.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("Enviar correo");

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pEncabezado.setOpaque(false);
        pEtiquetas.setOpaque(false);
        pCampos.setOpaque(false);
        pBotones.setOpaque(false);
        pAdjuntos.setOpaque(false);
        taTexto.setLineWrap(true);
        taTexto.setWrapStyleWord(true);
        lAdjuntos.setVisibleRowCount(3);
        bEnviar.addActionListener(evt -> enviar());

        pEtiquetas.add(new JLabel("Para:"));
        pEtiquetas.add(new JLabel("Asunto:"));
        pCampos.add(tfPara);
        pCampos.add(tfAsunto);
        pEncabezado.add(pEtiquetas, BorderLayout.WEST);
        pEncabezado.add(pCampos);
        pAdjuntos.add(new JLabel("Adjuntos:"), BorderLayout.NORTH);
        pAdjuntos.add(new JScrollPane(lAdjuntos));
        pBotones.add(bEnviar);
        JPanel pAbajo = new JPanel(new BorderLayout());
        pAbajo.setOpaque(false);
        pAbajo.add(pAdjuntos);
        pAbajo.add(pBotones, BorderLayout.SOUTH);
        pCont.add(pEncabezado, BorderLayout.NORTH);
        pCont.add(new JScrollPane(taTexto));
        pCont.add(pAbajo, BorderLayout.SOUTH);
        getContentPane().add(pCont);
        pack();
    }
}
