/*
 * Base for dialogs that capture one BigDecimal. The constructor builds the label, the field and
 * the info line, binds the valor property to the field text both ways, and sends Enter in the
 * field to the subclass's aceptar. A subclass calls mostrar with the starting value and reads
 * getValor inside aceptar. The dialog stays up until aceptar hides it or it is closed or escaped.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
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

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Base de los dialogos que piden un solo valor (cantidad, porcentaje, precio, importe, tipo de
 * cambio). La propiedad valor esta ligada en ambos sentidos a tfValor; Enter en el campo llama
 * aceptar. lInfo muestra un dato de apoyo bajo el campo.
 */
abstract class DValor extends JDialog {

    /**
     * Null means no value. The field writes it through the binding, and subclasses read it in
     * aceptar.
     */
    private BigDecimal valor;
    public static final String PROP_VALOR = "valor";
    protected final JLabel lValor = new JLabel();
    /**
     * Protected so a subclass can return focus here after rejecting a value.
     */
    protected final JTextField tfValor = new JTextField(12);
    protected final JLabel lInfo = new JLabel(" ");

    DValor(Frame parent, boolean modal, String titulo, String etiqueta) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(titulo);
        setResizable(false);
        lValor.setText(etiqueta);
        // Style 1 is Font.BOLD.
        lValor.setFont(new Font("Lucida Sans", 1, 12));
        lValor.setForeground(new Color(0, 0, 102));
        tfValor.setFont(new Font("Lucida Sans", 1, 12));
        tfValor.setName("tfValor"); // NOI18N

        // Un valor nulo se ve como campo vacio; un texto que no es numero no llega a valor.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${valor}"), tfValor, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        binding.bind();

        // Enter only reaches aceptar; each subclass decides whether to hide the dialog.
        tfValor.addActionListener(evt -> aceptar());
        tfValor.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(lValor, BorderLayout.WEST);
        pCont.add(tfValor, BorderLayout.CENTER);
        pCont.add(lInfo, BorderLayout.SOUTH);
        setContentPane(pCont);
        pack();
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * Fires PROP_VALOR so the binding rewrites the field; setting an equal non-null value fires
     * nothing.
     */
    public void setValor(BigDecimal valor) {
        BigDecimal oldValor = this.valor;
        this.valor = valor;
        firePropertyChange(PROP_VALOR, oldValor, valor);
    }

    /**
     * Pone el valor inicial y muestra el dialogo; siendo modal, regresa cuando aceptar lo oculta
     * o cuando se cierra.
     */
    protected void mostrar(BigDecimal inicial) {
        // null primero: el campo se refresca aunque el valor sea el de la vez anterior
        setValor(null);
        setValor(inicial);
        // Packed again because a subclass may set lInfo's text before it calls mostrar.
        pack();
        tfValor.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Lo que el dialogo hace con el valor capturado. */
    protected abstract void aceptar();
}
