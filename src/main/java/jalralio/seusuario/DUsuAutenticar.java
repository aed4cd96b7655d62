/*
 * Asks for a login and password and checks, with one SQL count, whether that user holds the given
 * action on the element named by menu, submenu and name. showDialog builds the dialog, blocks
 * while it is modal, and returns the autorizado field that aceptar sets. Cancelar, Escape and the
 * window button only dispose, which leaves that field false. The element is matched by its three
 * names in the elemento table, not by class.
 */
package jalralio.seusuario;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jalralio.sutil.Dialogo;

/**
 * Dialogo que pide usuario y contrasena para autorizar una accion que el usuario que entro no
 * puede hacer solo: la autoriza un usuario (un supervisor) que tiene la accion en el elemento del
 * menu que se nombra.
 */
public final class DUsuAutenticar extends JDialog {

    private final String menu;
    private final String submenu;
    private final String elemento;
    private final String accion;
    /**
     * When true, a failed check shows a warning before closing; when false it closes without a
     * word.
     */
    private final boolean mensaje;
    private final EntityManagerFactory emf;
    // Queda en false si no se autoriza o el dialogo se cierra de otra forma
    private boolean autorizado;
    private JTextField tfUsuario;
    private JPasswordField pfContrasena;

    private DUsuAutenticar(Frame parent, boolean modal, String menu, String submenu, String elemento, String accion, boolean mensaje, EntityManagerFactory emf) {
        super(parent, modal);
        this.menu = menu;
        this.submenu = submenu;
        this.elemento = elemento;
        this.accion = accion;
        this.mensaje = mensaje;
        this.emf = emf;
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    /**
     * Pide usuario y contrasena. Modal, devuelve true solo si coinciden con un usuario que tiene la
     * accion en el elemento menu/submenu/elemento; con mensaje, avisa cuando no se autoriza. Escape o
     * cerrar devuelven false.
     */
    public static boolean showDialog(Frame parent, boolean modal, String menu, String submenu, String elemento, String accion, boolean mensaje, EntityManagerFactory emf) {
        DUsuAutenticar d = new DUsuAutenticar(parent, modal, menu, submenu, elemento, accion, mensaje, emf);
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        // With modal false, setVisible returns at once and this is false, since aceptar has not
        // run yet.
        return d.autorizado;
    }

    private void aceptar() {
        EntityManager em = emf.createEntityManager();
        // The user is authorized when at least one row joins the login, the hashed password, the
        // element's three names and the action; duplicate permiso rows only raise the count. If
        // the query throws, the exception escapes before dispose, so the dialog stays open and
        // autorizado stays false.
        try {
            // La contrasena se guarda como SHA-256 en hexadecimal
            autorizado = ((Number) em.createNativeQuery("SELECT COUNT(*) FROM usuario u"
                    + " JOIN permiso p ON p.usu_id = u.usu_id JOIN elemento e ON e.ele_clase = p.ele_clase"
                    + " WHERE u.usu_login = ? AND u.usu_password = SHA2(?, 256) AND e.ele_menu = ?"
                    + " AND e.ele_submenu = ? AND e.ele_nombre = ? AND p.per_accion = ?")
                    .setParameter(1, tfUsuario.getText()).setParameter(2, new String(pfContrasena.getPassword()))
                    .setParameter(3, menu).setParameter(4, submenu).setParameter(5, elemento).setParameter(6, accion)
                    .getSingleResult()).intValue() > 0;
        } finally {
            em.close();
        }
        // One check per opening: whatever the result, the dialog is disposed, so another attempt
        // needs a new showDialog call.
        if (!autorizado && mensaje) {
            JOptionPane.showMessageDialog(this, "Usuario o contraseña incorrectos, o el usuario no tiene permiso de " + accion,
                    "Autorizar", JOptionPane.WARNING_MESSAGE);
        }
        dispose();
    }

    private void initComponents() {
        JPanel pCont = new JPanel(new BorderLayout(0, 8));
        JPanel pCampos = new JPanel(new GridLayout(2, 2, 6, 6));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The label names only the action and the element; menu and submenu are used only in the
        // query.
        JLabel lAccion = new JLabel("Autorizar " + accion + " en " + elemento);
        tfUsuario = new JTextField(14);
        pfContrasena = new JPasswordField(14);
        JButton bAceptar = new JButton("Aceptar");
        JButton bCancelar = new JButton("Cancelar");

        // Closing by the window button disposes without running aceptar, so showDialog returns
        // false.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Autorizar");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCampos.setOpaque(false);
        pBotones.setOpaque(false);
        lAccion.setFont(new Font("Lucida Sans", 1, 12));
        lAccion.setForeground(new Color(0, 0, 102));
        bAceptar.addActionListener(evt -> aceptar());
        bCancelar.addActionListener(evt -> dispose());
        // Enter en cualquiera de los campos acepta
        getRootPane().setDefaultButton(bAceptar);

        pCampos.add(new JLabel("Usuario:"));
        pCampos.add(tfUsuario);
        pCampos.add(new JLabel("Contraseña:"));
        pCampos.add(pfContrasena);
        pBotones.add(bAceptar);
        pBotones.add(bCancelar);
        pCont.add(lAccion, BorderLayout.NORTH);
        pCont.add(pCampos);
        pCont.add(pBotones, BorderLayout.SOUTH);
        getContentPane().add(pCont);
        pack();
    }
}
