/*
 * Edits the description of one ArticuloCotizacion in a dialog. abrir stores the item and loads its
 * description into the descripcion property, and a read-write binding mirrors that property into
 * the tfDesc text field, so typing in the field writes back into descripcion. Pressing Enter in
 * the field calls editar, which copies the text onto the item, cut to the field's column count,
 * and hides the dialog. Only editar writes to the item, and it uses the item stored by abrir, so
 * abrir must run first.
 */
package jalralio.secotizacion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

public final class DEditar extends JDialog {

    /**
     * Item being edited; set by abrir and written to only in editar.
     */
    private ArticuloCotizacion articuloCotizacion;
    public final static String PROP_ARTICULOCOTIZACION = "articuloCotizacion";
    /**
     * Working copy of the text. The binding built in initComponents keeps it equal to tfDesc, so
     * it holds whatever the user has typed.
     */
    private String descripcion;
    public final static String PROP_DESCRIPCION = "descripcion";
    private JPanel jPanel2;
    private JLabel lBuscar2;
    private JPanel pCont;
    private JTextField tfDesc;
    private BindingGroup bindingGroup;

    public DEditar(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Firing PROP_DESCRIPCION is what makes the binding push the new value into tfDesc; a null
     * value shows as an empty field because of the source-null setting.
     */
    public void setDescripcion(String descripcion) {
        String oldDescripcion = this.descripcion;
        this.descripcion = descripcion;
        firePropertyChange(PROP_DESCRIPCION, oldDescripcion, descripcion);
    }

    public ArticuloCotizacion getArticuloCotizacion() {
        return articuloCotizacion;
    }

    public void setArticuloCotizacion(ArticuloCotizacion articuloCotizacion) {
        ArticuloCotizacion oldArticuloCotizacion = this.articuloCotizacion;
        this.articuloCotizacion = articuloCotizacion;
        firePropertyChange(PROP_ARTICULOCOTIZACION, oldArticuloCotizacion, articuloCotizacion);
    }

    public void abrir(ArticuloCotizacion ac) {
        // Component.firePropertyChange skips equal non-null old and new values. Going through null
        // first makes the change fire even when the same item is opened again.
        setArticuloCotizacion(null);
        setArticuloCotizacion(ac);
        // Going through "" ensures a change event fires on each open, so tfDesc is always
        // refreshed from the item. ac must not be null, because its description is read on the
        // next line.
        setDescripcion("");
        setDescripcion(ac.getDescripcion());
        // When the dialog is modal, setVisible(true) does not return until the dialog is hidden,
        // so focus and placement have to be set before it.
        tfDesc.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void editar() {
        // The column count of 255 doubles as the length cap: a 300-character text is cut to its
        // first 255 characters, while 255 or fewer are stored unchanged. The check reads tfDesc
        // but cuts descripcion; the binding keeps both holding the same text.
        if (this.tfDesc.getText().length() > tfDesc.getColumns()) {
            articuloCotizacion.setDescripcion(descripcion.substring(0, tfDesc.getColumns()));
        } else {
            articuloCotizacion.setDescripcion(descripcion);
        }
        // For a modal dialog, hiding it returns control to the caller that is blocked in abrir.
        setVisible(false);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        pCont = new JPanel();
        jPanel2 = new JPanel();
        lBuscar2 = new JLabel();
        tfDesc = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editar");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(235, 235, 235));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        lBuscar2.setFont(new Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(SwingConstants.LEFT);
        lBuscar2.setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/insert16.png"))); // NOI18N
        lBuscar2.setText("Descripción:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        // Besides setting the preferred width, this 255 is the limit editar applies to the saved
        // description.
        tfDesc.setColumns(255);
        tfDesc.setFont(new Font("Lucida Sans", 1, 12));
        tfDesc.setName("tfDesc"); // NOI18N

        // READ_WRITE: changes to descripcion update the field, and edits in the field are written
        // back through setDescripcion. Null or unreadable source values are shown as an empty
        // string.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${descripcion}"), tfDesc, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Enter in a JTextField fires an action event, and this handler saves through editar.
        tfDesc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfDescActionPerformed(evt);
            }
        });
        tfDesc.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfDescfocusGained(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The field prefers 617 px and stretches with the panel, while the label keeps its own
        // width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfDesc, GroupLayout.DEFAULT_SIZE, 617, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfDesc))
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

        // Activates the binding after the field and its listeners exist; until this call, changes
        // to descripcion do not reach tfDesc.
        bindingGroup.bind();

        pack();
    }

    private void tfDescActionPerformed(ActionEvent evt) {
        editar();
    }

    private void tfDescfocusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }
}
