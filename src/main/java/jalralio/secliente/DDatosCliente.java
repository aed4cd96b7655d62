/*
 * Edits the customer of a quote. abrir shows the current customer as the only row, and Enter in
 * the search field replaces the rows with the search results and selects the first. The selected
 * row is bound to cliente, and the fields are bound through it to that customer's properties.
 * Edits therefore change the object in the list at once. aceptar saves it through
 * ClienteController and hands the saved customer to ICliente.
 */
package jalralio.secliente;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;

/**
 * Dialogo de los datos del cliente de una cotizacion. Abre con el cliente actual; se puede buscar
 * otro (Enter en el campo de busqueda) y elegirlo en la tabla. Los campos editan al cliente del
 * renglon elegido; Aceptar guarda sus datos en la base y se lo pasa al ICliente.
 */
public final class DDatosCliente extends JDialog {

    /**
     * The name must match the "cliente" property used by the bindings.
     */
    public static final String PROP_CLIENTE = "cliente";
    private final ICliente iCli;
    private final ClienteController clienteController = new ClienteController();
    // Lista observable: la tabla se actualiza sola con cada busqueda
    private final List<Cliente> listaClientes = ObservableCollections.observableList(new ArrayList<Cliente>());
    // El cliente del renglon elegido, ligado a la seleccion de la tabla y a los campos
    private Cliente cliente;
    /**
     * Created in initComponents rather than at declaration, so the constructor must build the
     * components before abrir or buscar can use them.
     */
    private JTextField tfBuscar;
    private JTable tClientes;
    /**
     * Holds the table, the selection and every field binding. All of them are bound together at
     * the end of initComponents.
     */
    private final BindingGroup bindingGroup = new BindingGroup();

    public DDatosCliente(Frame parent, boolean modal, ICliente ic, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.iCli = ic;
        clienteController.setEntityManagerFactory(emf);
        initComponents();
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        // The event is what lets the field bindings show the newly selected customer.
        firePropertyChange(PROP_CLIENTE, oldCliente, cliente);
    }

    /**
     * Abre con cli leido de nuevo de la base, para que editarlo no toque al de la cotizacion hasta
     * aceptar. Con modal, espera a que se cierre.
     */
    public void abrir(Cliente cli) {
        tfBuscar.setText("");
        // Clears the search text and the rows left from the last opening.
        listaClientes.clear();
        if (cli != null) {
            // find is called with the customer's id. With a null customer the table stays empty
            // and no customer is selected.
            listaClientes.add(clienteController.find(cli.getCliId()));
            // Selecting the row sets cliente through the binding, so the fields show the data at
            // once.
            tClientes.setRowSelectionInterval(0, 0);
        }
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Lista los clientes que contienen el texto buscado y elige al primero. */
    private void buscar() {
        listaClientes.clear();
        // The search text is passed untrimmed.
        listaClientes.addAll(clienteController.buscar(tfBuscar.getText()));
        if (!listaClientes.isEmpty()) {
            // With no results no row is selected, and aceptar then refuses.
            tClientes.setRowSelectionInterval(0, 0);
        }
    }

    /** Guarda los datos del cliente elegido y se lo pasa al ICliente. */
    public void aceptar() {
        if (cliente == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar un cliente de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The saved result, not the edited object, is what the ICliente receives.
        Cliente c = clienteController.guardar(cliente);
        // Pasar null primero hace que se avise el cambio aunque sea el mismo cliente, ya editado
        iCli.setCliente(null);
        iCli.setCliente(c);
        // Hidden, not disposed, so abrir can show the same dialog again.
        setVisible(false);
    }

    private void initComponents() {
        // Style 1 is Font.BOLD.
        Font fuente = new Font("Lucida Sans", 1, 12);
        tfBuscar = new JTextField(30);
        tfBuscar.setName("tfBuscar"); // NOI18N
        tfBuscar.setFont(fuente);
        tfBuscar.addActionListener(evt -> buscar());
        JPanel pBar = new JPanel(new BorderLayout(5, 0));
        pBar.setOpaque(false);
        pBar.add(new JLabel("Buscar:"), BorderLayout.WEST);
        pBar.add(tfBuscar, BorderLayout.CENTER);

        tClientes = new JTable();
        tClientes.setName("tClientes"); // NOI18N
        tClientes.setFont(fuente);
        // Bound to the observable list itself, so clear and addAll update the rows without calling
        // a setter.
        JTableBinding<Cliente, List<Cliente>, JTable> tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, listaClientes, tClientes);
        tb.addColumnBinding(BeanProperty.create("nombre")).setColumnName("Nombre");
        tb.addColumnBinding(BeanProperty.create("representante")).setColumnName("Representante");
        tb.addColumnBinding(BeanProperty.create("rfc")).setColumnName("RFC");
        tb.setEditable(false);
        bindingGroup.addBinding(tb);
        // Two-way between cliente and the selected row, keyed on the "cliente" property fired by
        // setCliente.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, BeanProperty.create("cliente"), tClientes, BeanProperty.create("selectedElement")));
        JScrollPane sp = new JScrollPane(tClientes);
        sp.setPreferredSize(new Dimension(520, 160));

        JPanel pDatos = new JPanel(new GridBagLayout());
        pDatos.setOpaque(false);
        // Text fields bind their text to cliente's property, so each keystroke changes the
        // customer object in the list.
        campo(pDatos, "Nombre:", new JTextField(), "nombre", "");
        campo(pDatos, "Representante:", new JTextField(), "representante", "");
        campo(pDatos, "RFC:", new JTextField(), "rfc", "");
        campo(pDatos, "E-mail:", new JTextField(), "mail", "");
        campo(pDatos, "Dirección:", new JTextField(), "direccion", "");
        // Price level from 1 to 4 in steps of 1. With no customer it shows 1.
        campo(pDatos, "Precio:", new JSpinner(new SpinnerNumberModel(1, 1, 4, 1)), "precio", 1);
        JButton bAceptar = new JButton("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> aceptar());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        pDatos.add(bAceptar, gbc);

        getContentPane().setBackground(new Color(255, 255, 255));
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(pBar, BorderLayout.NORTH);
        getContentPane().add(sp, BorderLayout.CENTER);
        getContentPane().add(pDatos, BorderLayout.SOUTH);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Datos del Cliente");
        // Binds only after campo has added every field binding, so all of them start together.
        bindingGroup.bind();
        pack();
    }

    /**
     * Agrega un renglon etiqueta-campo a p y liga el campo (texto o valor) a esa propiedad del
     * cliente elegido; sin cliente, el campo muestra vacio.
     */
    private void campo(JPanel p, String etiqueta, JComponent c, String propiedad, Object vacio) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.insets = new Insets(2, 0, 2, 5);
        gbc.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(etiqueta), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        c.setName(propiedad); // NOI18N
        c.setFont(new Font("Lucida Sans", 1, 12));
        p.add(c, gbc);
        // The path "cliente.<property>" can be read only while a customer is selected, and that is
        // why an unreadable value is set below.
        Binding b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, BeanProperty.create("cliente." + propiedad), c, BeanProperty.create(c instanceof JTextField ? "text" : "value"));
        // With no customer the field shows this value: an empty text, or 1 for the price level.
        b.setSourceUnreadableValue(vacio);
        bindingGroup.addBinding(b);
    }
}
