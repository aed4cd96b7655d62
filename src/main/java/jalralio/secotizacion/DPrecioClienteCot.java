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
 * Dialogo que, al cambiar el cliente, pregunta si los renglones toman el nivel de precio del
 * nuevo cliente; Si los cambia con numeroPrecioGeneral.
 */
public final class DPrecioClienteCot extends JDialog {

    private final PCotizacion pCotizacion;
    private int precio;
    private final JLabel lMensaje = new JLabel();

    public DPrecioClienteCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.pCotizacion = pc;
        initComponents();
    }

    /** precio es el nivel de precio del cliente. */
    public void abrir(int precio) {
        this.precio = precio;
        lMensaje.setText("El cliente tiene el precio " + precio + ". ¿Cambiar los artículos a ese precio?");
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void cambiar() {
        setVisible(false);
        pCotizacion.numeroPrecioGeneral(precio);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Precio del Cliente");
        setResizable(false);
        JButton bSi = new JButton("Sí");
        bSi.setName("bSi"); // NOI18N
        bSi.addActionListener(evt -> cambiar());
        JButton bNo = new JButton("No");
        bNo.setName("bNo"); // NOI18N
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
        getRootPane().setDefaultButton(bSi);
    }
}
