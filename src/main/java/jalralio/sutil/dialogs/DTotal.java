/*
 * Small dialog for editing an amount. showDialog builds it, puts the current total in the field
 * and, when modal, blocks in setVisible until the dialog is disposed. aceptar, run by Enter in the
 * field, parses the text into total and then disposes. Escape (through Dialogo) and the close
 * button dispose without setting total, so the caller gets null.
 */
package jalralio.sutil.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Dialogo que pide un total. Enter en el campo lo acepta; Escape o cerrar la ventana lo cancelan.
 */
public final class DTotal extends JDialog {

    // El total aceptado; queda en null si el dialogo se cierra de otra forma
    private BigDecimal total;
    private JTextField tfTotal;

    public DTotal(Frame parent, boolean modal) {
        super(parent, modal);
        // Escape dispatches WINDOW_CLOSING, which, with the DISPOSE_ON_CLOSE set in
        // initComponents, disposes the dialog. The operation is read when the key is pressed, so
        // it does not matter which of these two calls comes first.
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    /**
     * Muestra el dialogo con total en el campo. Modal, devuelve el total que se acepto o null si
     * se cancelo.
     */
    public static BigDecimal showDialog(Frame parent, boolean modal, BigDecimal total) {
        DTotal d = new DTotal(parent, modal);
        // total must not be null, since it is dereferenced here. toPlainString avoids exponent
        // forms such as 1E+3 in the field.
        d.tfTotal.setText(total.toPlainString());
        d.setLocationRelativeTo(parent);
        // When modal is false, setVisible returns at once and the result is still null.
        d.setVisible(true);
        return d.total;
    }

    /** Un texto que no es numero deja el dialogo abierto con el texto seleccionado. */
    private void aceptar() {
        // Every comma is dropped, wherever it sits, so "1,2" reads as 12. An empty field also
        // throws NumberFormatException and keeps the dialog open.
        try {
            // Las comas de miles se aceptan: "1,234.50" es 1234.50
            total = new BigDecimal(tfTotal.getText().trim().replace(",", ""));
            // dispose ends the modal setVisible in showDialog, which then reads total.
            dispose();
        } catch (NumberFormatException ex) {
            tfTotal.selectAll();
        }
    }

    private void initComponents() {
        JPanel pCont = new JPanel(new BorderLayout());
        JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 10));
        JLabel lTotal = new JLabel("Total:");
        tfTotal = new JTextField(14);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cambiar Total");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setOpaque(false);

        lTotal.setFont(new Font("Lucida Sans", 1, 12));
        lTotal.setForeground(new Color(0, 0, 102));
        tfTotal.setFont(new Font("Lucida Sans", 1, 12));
        tfTotal.setHorizontalAlignment(JTextField.RIGHT);
        tfTotal.addActionListener(evt -> aceptar());
        // Only focus gain is handled: selecting everything makes the first keystroke replace the
        // shown total.
        tfTotal.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });

        jPanel2.add(lTotal);
        jPanel2.add(tfTotal);
        pCont.add(jPanel2);
        getContentPane().add(pCont);
        pack();
    }
}
