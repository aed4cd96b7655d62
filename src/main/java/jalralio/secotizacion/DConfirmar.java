/*
 * The constructor builds the message label and both buttons once, and makes the first button the
 * default. Subclasses call mostrar with their question and implement aceptar. The second button
 * and the window close only dispose the dialog, so all the work is done in aceptar.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalralio.sutil.Dialogo;

/**
 * Base de los dialogos que preguntan algo con un mensaje y dos botones: el primero llama aceptar,
 * el segundo (o Escape) cierra sin hacer nada.
 */
abstract class DConfirmar extends JDialog {

    private final JLabel lMensaje = new JLabel();

    DConfirmar(Frame parent, boolean modal, String titulo, String si, String no) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // Closing the window disposes it, the same as the second button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(titulo);
        setResizable(false);
        JButton bSi = new JButton(si);
        bSi.addActionListener(evt -> aceptar());
        JButton bNo = new JButton(no);
        // Disposes without calling aceptar; Swing allows a later mostrar to show the dialog again.
        bNo.addActionListener(evt -> dispose());
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.setOpaque(false);
        pBotones.add(bSi);
        pBotones.add(bNo);

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(lMensaje, BorderLayout.CENTER);
        pCont.add(pBotones, BorderLayout.SOUTH);
        setContentPane(pCont);
        // Enter triggers the first button.
        getRootPane().setDefaultButton(bSi);
    }

    /** Muestra la pregunta; siendo modal, regresa cuando se contesta. */
    protected void mostrar(String mensaje) {
        lMensaje.setText(mensaje);
        // Packing after the text is set sizes the dialog to each message.
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Lo que hace el primer boton. */
    protected abstract void aceptar();
}
