/*
 * Shows a dialog where the user searches for and picks a vendedor; abrir is the only entry point
 * and returns the choice. Pressing Enter in the text field runs buscar, which fills an observable
 * list. A READ binding copies that list into the table. Pressing Enter or double-clicking a row
 * runs seleccionar, which stores that row's vendedor and disposes the dialog. When the dialog is
 * modal, disposing it lets abrir return the stored vendedor.
 */
package jalralio.sevendedores;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.controller.VendedorController;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que busca vendedores por nombre o alias (Enter en el campo de busqueda); Enter o doble
 * clic en un renglon elige ese vendedor, y Escape cierra sin elegir.
 */
public final class DSelVendedor extends JDialog {

    /**
     * The constructor gives this controller its EntityManagerFactory before any search can run.
     */
    private final VendedorController vendedorController = new VendedorController();
    // Lista observable: la tabla se actualiza sola con cada busqueda
    private final List<Vendedor> listaVendedores = ObservableCollections.observableList(new ArrayList<Vendedor>());
    // El vendedor elegido; null mientras no se elija
    private Vendedor vendedor;
    private JTextField tfBuscar;
    private JTable tVendedores;

    /**
     * The constructor is private, so callers go through abrir. The steps run in a fixed order: the
     * factory is set before any query, and initComponents runs before abrir may call buscar,
     * because buscar reads tfBuscar and tVendedores.
     */
    private DSelVendedor(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        vendedorController.setEntityManagerFactory(emf);
        initComponents();
    }

    /**
     * Muestra el dialogo; con cargar, ya con todos los vendedores, si no, vacio hasta la primera
     * busqueda. Con modal, espera a que se cierre y devuelve el vendedor elegido, o null si se
     * cerro sin elegir.
     */
    public static Vendedor abrir(Frame parent, boolean modal, EntityManagerFactory emf, boolean cargar) {
        DSelVendedor d = new DSelVendedor(parent, modal, emf);
        if (cargar) {
            d.buscar();
        }
        d.setLocationRelativeTo(parent);
        // For a modal dialog, setVisible blocks until dispose runs. For a non-modal one it returns
        // at once, so abrir returns null at that point.
        d.setVisible(true);
        return d.vendedor;
    }

    /** Lista los vendedores que contienen el texto buscado y pasa al primero. */
    private void buscar() {
        // Clearing first makes each search replace the previous rows instead of adding to them.
        // Both changes reach the table through the observable list.
        listaVendedores.clear();
        listaVendedores.addAll(vendedorController.buscar(tfBuscar.getText()));
        if (!listaVendedores.isEmpty()) {
            // When there are results, focus moves to the table and the first row is selected, so a
            // second Enter chooses it right away. With no results, focus stays in the search
            // field.
            tVendedores.requestFocusInWindow();
            tVendedores.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * When no row is selected (-1), nothing happens and the dialog stays open. The selected row
     * index is used directly as an index into listaVendedores. This works because the binding
     * keeps the list order and the table has no sorter.
     */
    private void seleccionar() {
        if (tVendedores.getSelectedRow() != -1) {
            vendedor = listaVendedores.get(tVendedores.getSelectedRow());
            dispose();
        }
    }

    private void initComponents() {
        Font fuente = new Font("Lucida Sans", 1, 12);
        tfBuscar = new JTextField(20);
        tfBuscar.setName("tfBuscar"); // NOI18N
        tfBuscar.setFont(fuente);
        tfBuscar.addActionListener(evt -> buscar());
        JLabel lBuscar = new JLabel("Buscar:");
        lBuscar.setFont(fuente);
        JPanel pBar = new JPanel(new BorderLayout(5, 0));
        pBar.setOpaque(false);
        pBar.add(lBuscar, BorderLayout.WEST);
        pBar.add(tfBuscar, BorderLayout.CENTER);

        tVendedores = new JTable();
        tVendedores.setName("tVendedores"); // NOI18N
        tVendedores.setFont(fuente);
        // READ copies data only from the list to the table. Edits in the table never reach the
        // list, and setEditable(false) blocks them anyway.
        JTableBinding<Vendedor, List<Vendedor>, JTable> tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, listaVendedores, tVendedores);
        tb.addColumnBinding(BeanProperty.create("alias")).setColumnName("Alias");
        tb.addColumnBinding(BeanProperty.create("nombre")).setColumnName("Nombre");
        tb.setEditable(false);
        tb.bind();
        // Enter elige el renglon en lugar de bajar al siguiente
        tVendedores.getActionMap().put("selectNextRowCell", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                seleccionar();
            }
        });
        tVendedores.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // A single click only selects a row. Only a double click chooses it.
                if (evt.getClickCount() == 2) {
                    seleccionar();
                }
            }
        });
        JScrollPane sp = new JScrollPane(tVendedores);
        sp.setPreferredSize(new Dimension(420, 220));

        getContentPane().setBackground(new Color(255, 255, 255));
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(pBar, BorderLayout.NORTH);
        getContentPane().add(sp, BorderLayout.CENTER);
        // Closing from the window frame disposes the dialog without calling seleccionar, so
        // vendedor stays null and abrir returns null.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Vendedor");
        pack();
    }
}
