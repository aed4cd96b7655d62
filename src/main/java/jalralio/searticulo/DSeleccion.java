/*
 * Generic search-and-pick dialog. Subclasses build it with their columns, then call mostrar with
 * the first results and decide through buscar and entregar how to search and where the result
 * goes. Rows are bound to lista, and the selected row is bound two-way to seleccionado. Every path
 * that picks a row ends in seleccionar, which calls entregar and hides the dialog when cerrar is
 * set.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.sutil.Dialogo;

/**
 * Dialogo de busqueda: un campo de texto, la tabla de lo encontrado y el boton para escoger. Enter
 * en el campo busca; el boton, Enter o doble clic en un renglon entregan el renglon escogido. Las
 * subclases dicen como se busca y a quien se entrega.
 */
public abstract class DSeleccion<T> extends JDialog {

    /**
     * These names must match the EL expressions in initComponents.
     */
    public static final String PROP_LISTA = "lista";
    public static final String PROP_SELECCIONADO = "seleccionado";
    private List<T> lista = new ArrayList<T>();
    /**
     * Null while no row is selected, and seleccionar refuses to hand that on.
     */
    private T seleccionado;
    private final boolean cerrar;
    /**
     * Used by the table renderer, with 2 decimals until a subclass calls setDecimales.
     */
    private int decimales = 2;
    /**
     * Protected so that subclasses can reach the field and the table directly.
     */
    protected final JTextField tfBuscar = new JTextField(30);
    protected final JTable tResultados = new JTable();
    private final BindingGroup bindingGroup = new BindingGroup();

    /**
     * columnas: el nombre y la expresion EL (sobre un elemento de la lista) de cada columna.
     * cerrar: el dialogo se oculta al entregar.
     */
    protected DSeleccion(Frame parent, boolean modal, boolean cerrar, String[]... columnas) {
        super(parent, modal);
        this.cerrar = cerrar;
        Dialogo.addEscapeListener(this);
        initComponents(columnas);
    }

    /** Lo que se encuentra con el texto. */
    protected abstract List<T> buscar(String texto);

    /** Entrega el elemento escogido a quien abrio el dialogo. */
    protected abstract void entregar(T elegido);

    public List<T> getLista() {
        return lista;
    }

    public void setLista(List<T> lista) {
        List<T> oldLista = this.lista;
        this.lista = lista;
        firePropertyChange(PROP_LISTA, oldLista, lista);
    }

    public T getSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(T seleccionado) {
        T oldSeleccionado = this.seleccionado;
        this.seleccionado = seleccionado;
        firePropertyChange(PROP_SELECCIONADO, oldSeleccionado, seleccionado);
    }

    /** Los numeros de la tabla se muestran a tantos decimales. */
    protected void setDecimales(int decimales) {
        this.decimales = decimales;
    }

    /** Muestra el dialogo con el texto en el campo y la lista en la tabla. */
    protected void mostrar(String titulo, String texto, List<T> encontrados) {
        setTitle(titulo);
        tfBuscar.setText(texto);
        // Replacing the list is what refreshes the table rows through the binding.
        setLista(encontrados);
        tfBuscar.requestFocusInWindow();
        tfBuscar.selectAll();
        setLocationRelativeTo(getParent());
        // For a modal dialog this call does not return until the dialog is hidden.
        setVisible(true);
    }

    /** Entrega el renglon escogido; sin renglon avisa y el dialogo sigue abierto. */
    public void seleccionar() {
        if (seleccionado == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar un renglón de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // If cerrar is false the dialog stays open, so several rows can be handed on one after
        // another.
        entregar(seleccionado);
        if (cerrar) {
            setVisible(false);
        }
    }

    private void initComponents(String[][] columnas) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel pBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pBar.add(new JLabel("Buscar:"));
        pBar.add(tfBuscar);
        // Enter busca y pasa al primer renglon, para que otro Enter lo entregue
        tfBuscar.addActionListener(evt -> {
            // Trims the text first, so the subclass never receives leading or trailing spaces.
            setLista(buscar(tfBuscar.getText().trim()));
            if (tResultados.getRowCount() > 0) {
                tResultados.requestFocusInWindow();
                tResultados.setRowSelectionInterval(0, 0);
            }
        });

        JTableBinding tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${lista}"), tResultados);
        // Each entry is a pair of a header and an EL expression, for example {"Clave",
        // "${articulo.clave}"}.
        for (String[] c : columnas) {
            JTableBinding.ColumnBinding cb = tb.addColumnBinding(ELProperty.create(c[1]));
            cb.setColumnName(c[0]);
            cb.setEditable(false);
        }
        bindingGroup.addBinding(tb);
        // Two-way, so a selected row sets seleccionado and Enter on the first row can hand it on.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${seleccionado}"), tResultados, BeanProperty.create("selectedElement")));
        bindingGroup.bind();
        // BigDecimal cells are right-aligned and rounded HALF_UP to decimales, so 12.345 with 2
        // decimals shows "12.35". toPlainString keeps values such as 1E+3 shown as 1000.
        tResultados.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                setHorizontalAlignment(value instanceof BigDecimal ? RIGHT : LEFT);
                super.setValue(value instanceof BigDecimal ? ((BigDecimal) value).setScale(decimales, RoundingMode.HALF_UP).toPlainString() : value);
            }
        });
        // Enter en la tabla entrega el renglon en lugar de bajar al siguiente
        tResultados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "seleccionar");
        // The key "seleccionar" ties this action to the Enter entry of the input map.
        tResultados.getActionMap().put("seleccionar", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                seleccionar();
            }
        });
        tResultados.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only a double click with a row selected hands the row on.
                if (evt.getClickCount() == 2 && tResultados.getSelectedRow() != -1) {
                    seleccionar();
                }
            }
        });

        JButton bSeleccionar = new JButton("Seleccionar");
        bSeleccionar.addActionListener(evt -> seleccionar());
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bSeleccionar);

        getContentPane().add(pBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tResultados), BorderLayout.CENTER);
        getContentPane().add(pBotones, BorderLayout.SOUTH);
        setSize(640, 420);
    }
}
