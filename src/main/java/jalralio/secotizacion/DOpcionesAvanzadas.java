/*
 * Editor for a quote's print options: two text areas and eight check boxes, all bound in one
 * BindingGroup to properties of the cotizacion held by this dialog. abrir loads the quote and
 * blocks while the modal dialog is shown. Every binding is READ, so edits stay in the components
 * until guardar copies them into the quote and persists it.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.selemento.LazyElement;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.sutil.Dialogo;

/**
 * Dialogo con lo que se muestra al imprimir la cotizacion: encabezado, pie y banderas. Los campos
 * leen la cotizacion (ligas READ); Guardar pasa los campos a ella con cada liga y la guarda.
 * Cerrar de otro modo la deja igual.
 */
public final class DOpcionesAvanzadas extends JDialog {

    /**
     * Source of every binding. setCotizacion fires PROP_COTIZACION, which makes the fields reread
     * it.
     */
    private Cotizacion cotizacion;
    public static final String PROP_COTIZACION = "cotizacion";
    private final CotizacionController cotizacionController = new CotizacionController();
    /**
     * Holds the bindings of both text areas and all check boxes, so guardar can save them
     * together.
     */
    private final BindingGroup bindingGroup = new BindingGroup();

    public DOpcionesAvanzadas(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // Uses the factory kept by LazyElement, which Inicio sets before it builds any panel.
        cotizacionController.setEntityManagerFactory(LazyElement.getEntityManagerFactory());
        initComponents();
    }

    public Cotizacion getCotizacion() {
        return cotizacion;
    }

    public void setCotizacion(Cotizacion cotizacion) {
        Cotizacion oldCotizacion = this.cotizacion;
        this.cotizacion = cotizacion;
        firePropertyChange(PROP_COTIZACION, oldCotizacion, cotizacion);
    }

    /** Regresa la cotizacion, con sus opciones guardadas si se eligio Guardar. */
    public Cotizacion abrir(Cotizacion cot) {
        // null primero: los campos se leen de nuevo aunque sea la misma cotizacion
        setCotizacion(null);
        setCotizacion(cot);
        setLocationRelativeTo(getParent());
        setVisible(true);
        return cot;
    }

    public void guardar() {
        // saveAndNotify writes each target value back to its source even for READ bindings. Each
        // box's selected state and each area's text land in the quote.
        bindingGroup.getBindings().forEach(Binding::saveAndNotify);
        // Must run after the save above, so the quote already holds the new values when it is
        // persisted.
        cotizacionController.guardar(cotizacion);
        setVisible(false);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Opciones Avanzadas");
        setResizable(false);
        // Created before bindingGroup.bind below, so their bindings are bound along with the check
        // boxes'.
        JTextArea taHeader = texto("taHeader", "header");
        JTextArea taFooter = texto("taFooter", "footer");
        JPanel pOpciones = new JPanel(new GridLayout(0, 2));
        pOpciones.setOpaque(false);
        // Each pair is a Cotizacion property and its label. The property name also forms the
        // component name cb<property> and the EL path.
        String[][] opciones = {
            {"mosImg", "Mostrar imágenes"}, {"mosCar", "Características"},
            {"desglosado", "Desglosar impuestos"}, {"mosDescuento", "Descuento"},
            {"mosPeso", "Peso"}, {"mosFirma", "Firma"},
            {"leyendaImpuestos", "Leyenda de impuestos"}, {"mosParidad", "Tipo de cambio"}
        };
        for (String[] o : opciones) {
            JCheckBox cb = new JCheckBox(o[1]);
            cb.setName("cb" + o[0]); // NOI18N
            cb.setOpaque(false);
            // The property feeds the box's selected state. Ticking a box changes the quote only
            // when guardar runs.
            bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${cotizacion." + o[0] + "}"), cb, BeanProperty.create("selected")));
            pOpciones.add(cb);
        }
        bindingGroup.bind();
        JButton bGuardar = new JButton("Guardar");
        bGuardar.setName("bGuardar"); // NOI18N
        bGuardar.addActionListener(evt -> guardar());

        JPanel pTextos = new JPanel(new GridLayout(0, 1, 0, 4));
        pTextos.setOpaque(false);
        pTextos.add(new JLabel("Encabezado:"));
        pTextos.add(new JScrollPane(taHeader));
        pTextos.add(new JLabel("Pie:"));
        pTextos.add(new JScrollPane(taFooter));
        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(pTextos, BorderLayout.NORTH);
        pCont.add(pOpciones, BorderLayout.CENTER);
        pCont.add(bGuardar, BorderLayout.SOUTH);
        setContentPane(pCont);
        pack();
    }

    // Un texto de la cotizacion ligado a su propiedad
    private JTextArea texto(String nombre, String propiedad) {
        JTextArea ta = new JTextArea(3, 40);
        ta.setName(nombre); // NOI18N
        ta.setLineWrap(true);
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${cotizacion." + propiedad + "}"), ta, BeanProperty.create("text"));
        // A null header or footer shows as an empty area. So does an unreadable path, as when
        // cotizacion is null.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        return ta;
    }
}
