/*
 * abrir picks the line's detail and loads its text into the bound property, which fills the text
 * area. It also sets whether the area can be edited and whether Aceptar shows. Typing in the area
 * flows into caracteristicas through the binding. aceptar therefore copies the field, not the
 * area, back to the detail.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.jpa.DetalleBase;
import jalralio.sutil.Dialogo;

/**
 * Dialogo con las caracteristicas de un renglon (las de su DetalleCot o DetalleCotPre). La
 * propiedad caracteristicas esta ligada en ambos sentidos al texto; abierto sin edicion solo las
 * muestra.
 */
public final class DCaracteristicasCot extends JDialog {

    /**
     * Holds the text being edited; the detail itself changes only in aceptar.
     */
    private String caracteristicas;
    public static final String PROP_CARACTERISTICAS = "caracteristicas";
    /**
     * Detail of the line opened last. abrir sets it and aceptar writes to it.
     */
    private DetalleBase detalle;
    private final JTextArea taCaracteristicas = new JTextArea(10, 50);
    private final JButton bAceptar = new JButton("Aceptar");

    public DCaracteristicasCot(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public void setCaracteristicas(String caracteristicas) {
        String oldCaracteristicas = this.caracteristicas;
        this.caracteristicas = caracteristicas;
        // firePropertyChange sends nothing when old and new are equal and non-null, which is the
        // case the blank step in abrir handles.
        firePropertyChange(PROP_CARACTERISTICAS, oldCaracteristicas, caracteristicas);
    }

    /** editable en false solo muestra las caracteristicas (departamento que restringe la venta). */
    public void abrir(ArticuloCotizacion art, boolean editable) {
        // Uses DetalleCot when present and falls back to DetalleCotPre when it is null.
        detalle = art.getDetalleCot() != null ? art.getDetalleCot() : art.getDetalleCotPre();
        setTitle("Características: " + art.getDescripcion());
        // "" primero: el texto se refresca aunque sea igual al de la vez anterior
        setCaracteristicas("");
        // A null text shows as empty through the binding's source null value.
        setCaracteristicas(detalle.getCaracteristicas());
        taCaracteristicas.setEditable(editable);
        // The caret goes to the start, so long text is shown from its top.
        taCaracteristicas.setCaretPosition(0);
        // With the button hidden there is no way to call aceptar, so a read-only opening never
        // writes back.
        bAceptar.setVisible(editable);
        taCaracteristicas.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Pasa el texto al renglon y oculta el dialogo; cerrar de otro modo no cambia nada. */
    public void aceptar() {
        detalle.setCaracteristicas(caracteristicas);
        setVisible(false);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        taCaracteristicas.setName("taCaracteristicas"); // NOI18N
        taCaracteristicas.setFont(new Font("Lucida Sans", 0, 12));
        taCaracteristicas.setLineWrap(true);
        taCaracteristicas.setWrapStyleWord(true);
        // READ_WRITE: each edit in the area calls setCaracteristicas, and each setCaracteristicas
        // refreshes the area.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${caracteristicas}"), taCaracteristicas, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        // An unreadable source also shows as empty text instead of failing.
        binding.setSourceUnreadableValue("");
        binding.bind();
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> aceptar());

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(new JScrollPane(taCaracteristicas), BorderLayout.CENTER);
        pCont.add(bAceptar, BorderLayout.SOUTH);
        setContentPane(pCont);
        // Sized once here by the 10 by 50 text area, since abrir does not pack again.
        pack();
    }
}
