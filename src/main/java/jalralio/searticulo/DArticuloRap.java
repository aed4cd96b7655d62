/*
 * Quick-add dialog for an article that does not exist yet. agregar resets the fields, loads the
 * units and the active taxes, and shows the dialog. aceptar checks the input and turns the typed
 * price, which includes taxes, into a price without taxes. It then has ArticuloController create
 * the article and passes it to IAgregarArticulo. The description and unit are held in bean
 * properties bound to their widgets, so aceptar reads the fields rather than the widgets.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Unidad;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;

/**
 * Articulo rapido: da de alta, con la clave que se le da, un articulo con descripcion, unidad,
 * precio con impuestos y los impuestos que se escojan de los activos, y lo agrega con cantidad 1 a
 * quien abrio el dialogo.
 */
public class DArticuloRap extends JDialog {

    /**
     * These names must match the EL expressions in initComponents, or the bindings never see the
     * changes.
     */
    public static final String PROP_DESCRIPCION = "descripcion";
    public static final String PROP_LISTAUNIDADES = "listaUnidades";
    public static final String PROP_UNIDAD = "unidad";
    private final IAgregarArticulo iAgr;
    private final ArticuloController articuloController = new ArticuloController();
    private final ImpuestoController impuestoController = new ImpuestoController();
    /**
     * Set only by agregar and shown in a label, so the user cannot change the key.
     */
    private String clave;
    private int decimales;
    /**
     * Starts empty rather than null so that aceptar can trim it before anything is typed.
     */
    private String descripcion = "";
    private List<Unidad> listaUnidades = new ArrayList<Unidad>();
    /**
     * Bound two-way to the combo's selected item, so it is null until a unit is picked.
     */
    private Unidad unidad;
    private final JLabel lClave = new JLabel();
    private final JTextField tfDescripcion = new JTextField(25);
    private final JComboBox<Unidad> cbUnidad = new JComboBox<Unidad>();
    private final JTextField tfPrecio = new JTextField(10);
    private final JList<Impuesto> lImpuestos = new JList<Impuesto>();
    private final BindingGroup bindingGroup = new BindingGroup();

    public DArticuloRap(Frame parent, boolean modal, EntityManagerFactory emf, IAgregarArticulo ia) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        articuloController.setEntityManagerFactory(emf);
        impuestoController.setEntityManagerFactory(emf);
        iAgr = ia;
        initComponents();
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        String oldDescripcion = this.descripcion;
        this.descripcion = descripcion;
        // The event lets the binding push the new text into tfDescripcion, which is how agregar
        // clears the field.
        firePropertyChange(PROP_DESCRIPCION, oldDescripcion, descripcion);
    }

    public List<Unidad> getListaUnidades() {
        return listaUnidades;
    }

    public void setListaUnidades(List<Unidad> listaUnidades) {
        List<Unidad> oldListaUnidades = this.listaUnidades;
        this.listaUnidades = listaUnidades;
        firePropertyChange(PROP_LISTAUNIDADES, oldListaUnidades, listaUnidades);
    }

    public Unidad getUnidad() {
        return unidad;
    }

    public void setUnidad(Unidad unidad) {
        Unidad oldUnidad = this.unidad;
        this.unidad = unidad;
        firePropertyChange(PROP_UNIDAD, oldUnidad, unidad);
    }

    /** Abre vacio para el articulo de esa clave; sus precios se calculan a tantos decimales. */
    public void agregar(String clave, int decimales) {
        this.clave = clave;
        this.decimales = decimales;
        lClave.setText(clave);
        // The same dialog is reopened for each new key, so the fields left by the last article are
        // cleared first.
        setDescripcion("");
        tfPrecio.setText("");
        // A new list object replaces the combo contents through the read-only binding.
        setListaUnidades(articuloController.listarUnidades());
        // The controller's list is refreshed before it is read, so taxes activated since the last
        // opening are offered.
        impuestoController.updateListaImpuestosActivos();
        lImpuestos.setListData(impuestoController.getListaImpuestosActivos().toArray(new Impuesto[0]));
        // These calls come before setVisible, which does not return while a modal dialog stays
        // open.
        tfDescripcion.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Guarda el articulo y lo agrega. Pide descripcion, unidad y un precio no negativo; el precio
     * escrito lleva los impuestos escogidos.
     */
    public void aceptar() {
        BigDecimal precio;
        try {
            // Commas are taken as thousands separators and removed, so "1,250.50" becomes 1250.50.
            // An empty or non-numeric text throws and leaves the price null.
            precio = new BigDecimal(tfPrecio.getText().trim().replace(",", ""));
        } catch (NumberFormatException e) {
            precio = null;
        }
        // A price of zero passes, because only a negative signum is refused.
        if (descripcion.trim().isEmpty() || unidad == null || precio == null || precio.signum() < 0) {
            JOptionPane.showMessageDialog(this, "Escribe la descripción, el precio y escoge la unidad", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // May be empty, and then no tax is taken out of the price.
        List<Impuesto> imps = lImpuestos.getSelectedValuesList();
        // The stored price is computed back from the typed price and the chosen taxes to 6
        // decimals, and the same taxes are given to the new article.
        Articulo a = articuloController.crearArticuloRapido(clave, descripcion.trim(), unidad,
                new Calculador().calcularPrecioSinImpuestos(precio, imps, false, BigDecimal.ZERO, 6), imps);
        // The new article is added at price level 1 with quantity 1, without asking for the
        // quantity and with no lot or credit note.
        iAgr.agregarArticulo(new ArticuloAuxiliar(a, 1, decimales), BigDecimal.ONE, false, null, null);
        // Hidden rather than disposed, so agregar can show the same instance again.
        setVisible(false);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Artículo Rápido");
        // Two-way, so typing updates descripcion and setDescripcion updates the field.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${descripcion}"), tfDescripcion, BeanProperty.create("text")));
        // Read-only: the combo lists whatever listaUnidades holds.
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaUnidades}"), cbUnidad));
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${unidad}"), cbUnidad, BeanProperty.create("selectedItem")));
        bindingGroup.bind();
        // Enter in the price field, the last field filled, accepts the same way as the button
        // does.
        tfPrecio.addActionListener(evt -> aceptar());

        JPanel pCampos = new JPanel(new GridLayout(0, 2, 5, 5));
        pCampos.add(new JLabel("Clave:"));
        pCampos.add(lClave);
        pCampos.add(new JLabel("Descripción:"));
        pCampos.add(tfDescripcion);
        pCampos.add(new JLabel("Unidad:"));
        pCampos.add(cbUnidad);
        pCampos.add(new JLabel("Precio con impuestos:"));
        pCampos.add(tfPrecio);
        JPanel pImpuestos = new JPanel(new BorderLayout());
        pImpuestos.add(new JLabel("Impuestos:"), BorderLayout.NORTH);
        pImpuestos.add(new JScrollPane(lImpuestos), BorderLayout.CENTER);
        JButton bAgregar = new JButton("Agregar");
        bAgregar.addActionListener(evt -> aceptar());
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bAgregar);

        getContentPane().add(pCampos, BorderLayout.NORTH);
        getContentPane().add(pImpuestos, BorderLayout.CENTER);
        getContentPane().add(pBotones, BorderLayout.SOUTH);
        setSize(420, 300);
    }
}
