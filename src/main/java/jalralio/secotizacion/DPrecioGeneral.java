/*
 * Modal list of the four price levels, whose abrir returns the chosen level. Each opening resets
 * numero to 0 and selects the first entry. elegir stores the level and hides the dialog, which
 * lets the blocked setVisible in abrir return.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Dialogo que pide el nivel de precio (1 a 4) para todos los renglones; abrir regresa el elegido
 * (Enter, doble clic o Aceptar). No se cierra sin elegir: el panel pone a todos los renglones el
 * nivel que regresa.
 */
public final class DPrecioGeneral extends JDialog {

    /**
     * Stays 0 until elegir runs, so abrir returns 0 only if the dialog is hidden some other way.
     */
    private int numero;
    private final JList<String> lsPrecios = new JList<>(new String[] {"Precio 1", "Precio 2", "Precio 3", "Precio 4"});

    public DPrecioGeneral(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public int abrir() {
        numero = 0;
        lsPrecios.setSelectedIndex(0);
        lsPrecios.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
        return numero;
    }

    public void elegir() {
        // Index 2 ("Precio 3") gives 3. With no selection the index is -1 and numero becomes 0.
        numero = lsPrecios.getSelectedIndex() + 1;
        setVisible(false);
    }

    private void initComponents() {
        // The window's close button does nothing and no Escape listener is added, so a choice is
        // needed to leave.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("Precio General");
        setResizable(false);
        lsPrecios.setName("lsPrecios"); // NOI18N
        lsPrecios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lsPrecios.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                // Fires on key press, once for each Enter while the list has focus.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    elegir();
                }
            }
        });
        lsPrecios.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    elegir();
                }
            }
        });
        JButton bAceptar = new JButton("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> elegir());

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(new JLabel("Precio para todos los artículos:"), BorderLayout.NORTH);
        pCont.add(lsPrecios, BorderLayout.CENTER);
        pCont.add(bAceptar, BorderLayout.SOUTH);
        setContentPane(pCont);
        pack();
    }
}
