/*
 * abrir sets both lists through their setters, whose change events feed the two JList bindings,
 * then stores the quantity and shows the dialog. aceptar disposes the dialog and passes only the
 * changeable lines and the quantity to persistirCambio. Cancelar and the window close only
 * dispose. The non-changeable list is for display and never reaches persistirCambio.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JListBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que confirma el cambio de cantidad de todos los renglones: lista los que la toman y los
 * que no pueden (con fraccion y sin venta a granel). Aceptar la pone con persistirCambio.
 */
public final class DConfirmarCambioCantidad extends JDialog {

    /**
     * Source of the left list and the only list handed on in aceptar.
     */
    private List<ArticuloCotizacion> listaCambiables;
    public static final String PROP_LISTACAMBIABLES = "listaCambiables";
    /**
     * Strings already formatted by the caller, shown as they are.
     */
    private List<String> listaNoCambiables;
    public static final String PROP_LISTANOCAMBIABLES = "listaNoCambiables";
    /**
     * Kept from abrir so aceptar passes the same value that was shown.
     */
    private BigDecimal cantidad;
    private final ICantidadGeneral cantidadGeneral;
    private final JLabel lCantidad = new JLabel();

    public DConfirmarCambioCantidad(Frame parent, boolean modal, ICantidadGeneral cg) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.cantidadGeneral = cg;
        initComponents();
    }

    public List<ArticuloCotizacion> getListaCambiables() {
        return listaCambiables;
    }

    public void setListaCambiables(List<ArticuloCotizacion> listaCambiables) {
        List<ArticuloCotizacion> oldListaCambiables = this.listaCambiables;
        this.listaCambiables = listaCambiables;
        // The event makes the READ binding reload the list. Passing the same list instance again
        // sends no event, so the JList keeps its earlier contents.
        firePropertyChange(PROP_LISTACAMBIABLES, oldListaCambiables, listaCambiables);
    }

    public List<String> getListaNoCambiables() {
        return listaNoCambiables;
    }

    public void setListaNoCambiables(List<String> listaNoCambiables) {
        List<String> oldListaNoCambiables = this.listaNoCambiables;
        this.listaNoCambiables = listaNoCambiables;
        // Same as the changeable list: the event reloads lsNoCambiables, and a repeated instance
        // sends none.
        firePropertyChange(PROP_LISTANOCAMBIABLES, oldListaNoCambiables, listaNoCambiables);
    }

    /** noCambiables trae cada renglon como "[clave] descripcion". */
    public void abrir(List<ArticuloCotizacion> cambiables, List<String> noCambiables, BigDecimal cant) {
        setListaCambiables(cambiables);
        setListaNoCambiables(noCambiables);
        this.cantidad = cant;
        // BigDecimal's toString keeps the scale, so 2.50 is shown as 2.50.
        lCantidad.setText("Cantidad: " + cant);
        // No pack here; the size is fixed in initComponents.
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void aceptar() {
        // El panel crea uno nuevo cada vez, asi que este se libera
        dispose();
        // The changeable lines are the same objects the caller passed to abrir.
        cantidadGeneral.persistirCambio(listaCambiables, cantidad);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Cambiar Cantidad");
        // One group binds both lists in a single bind call.
        BindingGroup bindingGroup = new BindingGroup();
        JList<ArticuloCotizacion> lsCambiables = new JList<>();
        lsCambiables.setName("lsCambiables"); // NOI18N
        // READ only: the lists never write back to the properties.
        JListBinding listBinding = SwingBindings.createJListBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaCambiables}"), lsCambiables);
        // Shows each line in the same form as the non-changeable strings. For example, clave A10
        // and descripcion Tornillo become "[A10] Tornillo".
        listBinding.setDetailBinding(ELProperty.create("[${clave}] ${descripcion}"));
        bindingGroup.addBinding(listBinding);
        JList<String> lsNoCambiables = new JList<>();
        lsNoCambiables.setName("lsNoCambiables"); // NOI18N
        // No detail binding, so each string shows as given.
        bindingGroup.addBinding(SwingBindings.createJListBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaNoCambiables}"), lsNoCambiables));
        bindingGroup.bind();

        // Two equal columns with an 8-pixel gap.
        JPanel pListas = new JPanel(new GridLayout(1, 2, 8, 0));
        pListas.setOpaque(false);
        pListas.add(lista("Cambian:", lsCambiables));
        pListas.add(lista("No cambian (no se venden a granel):", lsNoCambiables));

        JButton bAceptar = new JButton("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> aceptar());
        JButton bCancelar = new JButton("Cancelar");
        bCancelar.setName("bCancelar"); // NOI18N
        bCancelar.addActionListener(evt -> dispose());
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.setOpaque(false);
        pBotones.add(bAceptar);
        pBotones.add(bCancelar);

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(lCantidad, BorderLayout.NORTH);
        pCont.add(pListas, BorderLayout.CENTER);
        pCont.add(pBotones, BorderLayout.SOUTH);
        setContentPane(pCont);
        // Enter presses Aceptar.
        getRootPane().setDefaultButton(bAceptar);
        // A fixed size instead of pack, so long lists scroll inside their panes.
        setSize(640, 320);
    }

    /**
     * Puts the title above the list and wraps the list in a scroll pane.
     */
    private static JPanel lista(String titulo, JList<?> lista) {
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.add(new JLabel(titulo), BorderLayout.NORTH);
        p.add(new JScrollPane(lista), BorderLayout.CENTER);
        return p;
    }
}
