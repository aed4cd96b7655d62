/*
 * Read-only dialog that lists what a package article contains. abrir sets the paquete property.
 * The table binding watches that property on this dialog and builds one row per element of
 * paqueteList1, showing its quantity and the key and description of its articulo1. Closing
 * disposes the dialog, and Escape is wired through Dialogo.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que muestra el contenido de un paquete: cada articulo que lleva y su cantidad.
 */
public final class DMosPaqueteCot extends JDialog {

    private Articulo paquete;
    public static final String PROP_PAQUETE = "paquete";
    private final JTable tPaquete = new JTable();

    public DMosPaqueteCot(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    public Articulo getPaquete() {
        return paquete;
    }

    /**
     * This is the only way the rows change: the fired PROP_PAQUETE makes the table binding
     * rebuild.
     */
    public void setPaquete(Articulo paquete) {
        Articulo oldPaquete = this.paquete;
        this.paquete = paquete;
        firePropertyChange(PROP_PAQUETE, oldPaquete, paquete);
    }

    public void abrir(Articulo paquete) {
        // Setting null first makes setPaquete fire a change even when the same article is opened
        // again, so the rows reload.
        setPaquete(null);
        setPaquete(paquete);
        setTitle("Paquete: " + paquete.getDescripcion());
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        tPaquete.setName("tPaquete"); // NOI18N
        // READ only: the rows follow paquete.paqueteList1, and nothing in the table writes back to
        // the article.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${paquete.paqueteList1}"), tPaquete);
        JTableBinding.ColumnBinding col = tableBinding.addColumnBinding(ELProperty.create("${cantidad}"));
        col.setColumnName("Cant");
        col.setColumnClass(BigDecimal.class);
        col = tableBinding.addColumnBinding(ELProperty.create("${articulo1.clave}"));
        col.setColumnName("Clave");
        col = tableBinding.addColumnBinding(ELProperty.create("${articulo1.descripcion}"));
        col.setColumnName("Descripción");
        tableBinding.setEditable(false);
        tableBinding.bind();

        JPanel pCont = new JPanel(new BorderLayout());
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(new JScrollPane(tPaquete), BorderLayout.CENTER);
        setContentPane(pCont);
        setSize(520, 260);
    }
}
