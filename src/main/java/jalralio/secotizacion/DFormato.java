/*
 * Asks which document format a PCotizacion should use, "Tamaño Carta" or "Ticket". The user can
 * click a button or press 1 or 2 on the main keyboard or the keypad. Both paths set the formato
 * property and then call seleccionar, which passes the value to PCotizacion and hides the dialog.
 * The keystrokes are registered on the root pane, so they work whichever component in the dialog
 * has focus.
 */
package jalralio.secotizacion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import jalralio.sutil.Dialogo;

public final class DFormato extends JDialog implements ActionListener {

    /**
     * Receiver of the choice; set in the constructor and used by seleccionar.
     */
    private PCotizacion pCotizacion;
    /**
     * Starts as "" and is not reset by abrir, so it keeps the last choice between openings.
     */
    private String formato = "";
    public final static String PROP_FORMATO = "formato";
    private JButton bCarta;
    private JButton bTic;
    private JPanel jPanel2;
    private JPanel pCont;

    public DFormato(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pCotizacion = pc;
        registrarShortcuts();
    }

    /**
     * Each format gets two keystrokes, the main-row digit and the keypad digit, both mapped to the
     * command string that actionPerformed checks. WHEN_IN_FOCUSED_WINDOW makes them fire
     * regardless of which child has focus.
     */
    private void registrarShortcuts() {
        JRootPane rp = getRootPane();
        rp.registerKeyboardAction(this, "CAR", KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "CAR", KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "TIC", KeyStroke.getKeyStroke(KeyEvent.VK_2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "TIC", KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        String oldFormato = this.formato;
        this.formato = formato;
        firePropertyChange(PROP_FORMATO, oldFormato, formato);
    }

    public void abrir() {
        // Ticket gets focus first, so activating the focused button from the keyboard picks
        // Ticket. This must happen before setVisible, which blocks when the dialog is modal.
        bTic.requestFocus();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Forwards whatever formato holds, even if it has not changed; before any choice has been
     * made, that is the initial "".
     */
    public void seleccionar() {
        pCotizacion.setFormato(formato);
        setVisible(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Command strings come from registrarShortcuts: "CAR" for 1 and keypad 1, "TIC" for 2 and
        // keypad 2. Any other command leaves formato as it was, but seleccionar still runs and
        // forwards that value.
        String cmd = e.getActionCommand();
        if (cmd.equals("CAR")) {
            setFormato("Tamaño Carta");
        } else if (cmd.equals("TIC")) {
            setFormato("Ticket");
        }
        seleccionar();
    }

    private void initComponents() {
        pCont = new JPanel();
        jPanel2 = new JPanel();
        bTic = new JButton();
        bCarta = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Documento");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        bTic.setBackground(new Color(255, 255, 255));
        bTic.setFont(new Font("Lucida Sans", 1, 18));
        bTic.setForeground(new Color(0, 0, 102));
        bTic.setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/ticket24.png"))); // NOI18N
        // The digit in each label matches the key that registrarShortcuts maps to the same format,
        // so "2 - Ticket" corresponds to 2 and keypad 2.
        bTic.setText("2 - Ticket");
        bTic.setHorizontalAlignment(SwingConstants.LEFT);
        bTic.setName("bTic"); // NOI18N
        // Both buttons share seleccionarDocumento, which tells them apart by the event source.
        bTic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        bCarta.setBackground(new Color(255, 255, 255));
        bCarta.setFont(new Font("Lucida Sans", 1, 18));
        bCarta.setForeground(new Color(0, 0, 102));
        bCarta.setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/factura24.png"))); // NOI18N
        bCarta.setText("1 - Tamaño Carta");
        bCarta.setHorizontalAlignment(SwingConstants.LEFT);
        bCarta.setName("bCarta"); // NOI18N
        bCarta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Both buttons share the 322 px preferred width and stretch together, so they stay the
        // same width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bCarta, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addComponent(bTic, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(bCarta, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(bTic, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    private void seleccionarDocumento(ActionEvent evt) {
        // The cast holds because this handler is added only to the two buttons. JButton inherits
        // Object.equals, so these checks compare references to the exact button instances.
        JButton b = (JButton) evt.getSource();
        if (b.equals(bTic)) {
            setFormato("Ticket");
        } else if (b.equals(bCarta)) {
            setFormato("Tamaño Carta");
        }
        // Same ending as the keyboard path in actionPerformed, so both ways of choosing update
        // PCotizacion identically.
        seleccionar();
    }
}
