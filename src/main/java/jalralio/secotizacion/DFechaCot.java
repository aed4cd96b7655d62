/*
 * Edits the date of the PCotizacion passed in at construction. abrir puts a date into the fecha
 * property, and a read-write binding shows it in a JXDatePicker. When the picker fires an action,
 * editar hands a non-null fecha to PCotizacion and hides the dialog. Typing Tab commits text typed
 * into the picker so that the binding, and through it fecha, receives the parsed date.
 */
package jalralio.secotizacion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingx.JXDatePicker;

import jalralio.sutil.Dialogo;

public final class DFechaCot extends JDialog {

    /**
     * Receiver of the edited date; set once in the constructor and used by editar.
     */
    private PCotizacion pCotizacion;
    private int indice;
    private String descripcion;
    public final static String PROP_DESCRIPCION = "descripcion";
    /**
     * Bound to the picker's date, so it always holds the date last committed in the picker or set
     * by abrir.
     */
    private Date fecha;
    public final static String PROP_FECHA = "fecha";
    private JXDatePicker dpFechaVenta;
    private JPanel jPanel2;
    private JLabel lBuscar2;
    private JPanel pCont;
    private BindingGroup bindingGroup;

    public DFechaCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        // Set after initComponents because the picker is created there; the pattern is a two-digit
        // day, a two-digit month and a four-digit year, separated by slashes.
        dpFechaVenta.setFormats("dd/MM/yyyy");
        pCotizacion = pc;

    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        Date oldFecha = this.fecha;
        this.fecha = fecha;
        firePropertyChange(PROP_FECHA, oldFecha, fecha);
    }

    public void abrir(Date fecha) {
        // Firing PROP_FECHA lets the binding copy this date into the picker. No null replacement
        // is configured, so a null date reaches the picker as null.
        setFecha(fecha);
        dpFechaVenta.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void editar() {
        // A null date, such as from a cleared picker, leaves the date of the PCotizacion
        // untouched; the dialog is just hidden.
        if (fecha != null) {
            // Passing null first makes the PCotizacion date pass through another value before the
            // new one, so setting it counts as a change even when the same date is chosen again.
            pCotizacion.setFecha(null);
            pCotizacion.setFecha(fecha);
        }
        setVisible(false);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        pCont = new JPanel();
        jPanel2 = new JPanel();
        lBuscar2 = new JLabel();
        dpFechaVenta = new JXDatePicker();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Editar Fecha");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(SwingConstants.LEFT);
        lBuscar2.setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/fecha16.png"))); // NOI18N
        lBuscar2.setText("Fecha:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        dpFechaVenta.setFont(new Font("Lucida Sans", 1, 12));
        dpFechaVenta.setName("dpFechaVenta"); // NOI18N

        // READ_WRITE keeps fecha and the picker's date the same in both directions, and editar
        // relies on this to read the chosen date from fecha.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${fecha}"), dpFechaVenta, BeanProperty.create("date"));
        bindingGroup.addBinding(binding);

        // Each committed action from the picker ends in editar, so confirming a date both saves it
        // and closes the dialog.
        dpFechaVenta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dpFechaVentaActionPerformed(evt);
            }
        });
        dpFechaVenta.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dpFechaVentaKeyTyped(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dpFechaVenta, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(dpFechaVenta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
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

        bindingGroup.bind();

        pack();
    }

    private void dpFechaVentaActionPerformed(ActionEvent evt) {
        editar();
    }

    private void dpFechaVentaKeyTyped(KeyEvent evt) {
        // KeyEvent.VK_TAB is 9, the same value as the tab character, so comparing it with
        // getKeyChar matches a typed Tab. commitEdit parses the typed text into the picker's date,
        // which the binding then writes to fecha. If the text does not parse, the exception is
        // swallowed and fecha keeps its previous value.
        if (KeyEvent.VK_TAB == evt.getKeyChar()) {
            try {
                dpFechaVenta.commitEdit();
            } catch (Exception e) {
            }
        }
    }
}
