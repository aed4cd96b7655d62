/*
 * Lets the user pick one currency from a table filled once, when the dialog is built, with the
 * list MonedaController returns. Enter or a double click runs seleccionar, which stores that row's
 * Moneda and disposes the dialog. abrir then returns the stored field. The table, the selection
 * and the stored index all refer to listaMonedas, so its order decides which Moneda a row gives.
 */
package jalralio.semoneda;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que lista las monedas activas; Enter o doble clic en un renglon elige esa moneda, y
 * Escape cierra sin elegir.
 */
public final class DSelMoneda extends JDialog {

    private final List<Moneda> listaMonedas;
    // La moneda elegida; null mientras no se elija
    private Moneda moneda;
    private JTable tMonedas;

    private DSelMoneda(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        MonedaController monedaController = new MonedaController();
        monedaController.setEntityManagerFactory(emf);
        monedaController.updateListaMonedas();
        listaMonedas = monedaController.getListaMonedas();
        initComponents();
    }

    /**
     * Muestra la lista de monedas. Con modal, espera a que se cierre y devuelve la moneda elegida,
     * o null si se cerro sin elegir.
     */
    public static Moneda abrir(Frame parent, boolean modal, EntityManagerFactory emf) {
        DSelMoneda d = new DSelMoneda(parent, modal, emf);
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        // With modal false, setVisible returns at once and this is null, since nothing has been
        // chosen yet.
        return d.moneda;
    }

    private void seleccionar() {
        // -1 means no row is selected, e.g. with an empty list; the key or click is then ignored
        // and the dialog stays open.
        if (tMonedas.getSelectedRow() != -1) {
            // No sorter is set on the table, so the selected view row is also the index in
            // listaMonedas.
            moneda = listaMonedas.get(tMonedas.getSelectedRow());
            dispose();
        }
    }

    private void initComponents() {
        tMonedas = new JTable();
        tMonedas.setName("tMonedas"); // NOI18N
        tMonedas.setFont(new Font("Lucida Sans", 1, 12));
        JTableBinding<Moneda, List<Moneda>, JTable> tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, listaMonedas, tMonedas);
        tb.addColumnBinding(BeanProperty.create("moneda")).setColumnName("Moneda");
        tb.addColumnBinding(BeanProperty.create("abr")).setColumnName("Abr");
        tb.addColumnBinding(BeanProperty.create("tipoCambio")).setColumnName("Tipo de Cambio");
        tb.setEditable(false);
        tb.bind();
        // Enter elige el renglon en lugar de bajar al siguiente
        tMonedas.getActionMap().put("selectNextRowCell", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                seleccionar();
            }
        });
        tMonedas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // A single click only moves the selection.
                if (evt.getClickCount() == 2) {
                    seleccionar();
                }
            }
        });
        // Preselects the first row so Enter picks it at once; the guard matters because
        // setRowSelectionInterval throws for a row that does not exist.
        if (!listaMonedas.isEmpty()) {
            tMonedas.setRowSelectionInterval(0, 0);
        }

        JScrollPane sp = new JScrollPane(tMonedas);
        sp.setPreferredSize(new Dimension(420, 160));
        getContentPane().setBackground(new Color(255, 255, 255));
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(sp, BorderLayout.CENTER);
        // Closing by the window button disposes with moneda still null.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Moneda");
        pack();
    }
}
