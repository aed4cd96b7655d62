/*
 * Picks the price level for one quote line. abrir reads the article's four prices and
 * configuration 1. For each level it offers, it builds a Precio whose price includes taxes (from
 * Calculador) and whose text shows the wholesale threshold, and it publishes the list through the
 * listaPrecios property the table is bound to. elegir writes the chosen price and a recalculated
 * amount into the ArticuloCotizacion kept from abrir, so abrir must run first. Enter, double click
 * and Aceptar all lead to elegir.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.secotizacion.util.Precio;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que lista los niveles de precio del articulo de un renglon (1 a 4, los que tienen
 * precio, con impuestos y con la cantidad desde la que aplica su mayoreo) y pone en el renglon el
 * que se elige (Enter, doble clic o Aceptar).
 */
public final class DNumeroPrecio extends JDialog {

    /**
     * abrir replaces the whole list and never edits it in place; its order is the model row order
     * that elegir indexes.
     */
    private List<Precio> listaPrecios = new ArrayList<>();
    public static final String PROP_LISTAPRECIOS = "listaPrecios";
    /**
     * The line being priced: set by abrir and written by elegir.
     */
    private ArticuloCotizacion articuloCotizacion;
    private final VentaConfController ventaConfController = new VentaConfController();
    private final Calculador calc = new Calculador();
    private final JLabel lArticulo = new JLabel();
    private final JTable tPrecios = new JTable();

    public DNumeroPrecio(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        ventaConfController.setEntityManagerFactory(emf);
        initComponents();
    }

    public List<Precio> getListaPrecios() {
        return listaPrecios;
    }

    public void setListaPrecios(List<Precio> listaPrecios) {
        List<Precio> oldListaPrecios = this.listaPrecios;
        this.listaPrecios = listaPrecios;
        firePropertyChange(PROP_LISTAPRECIOS, oldListaPrecios, listaPrecios);
    }

    /**
     * Los precios llevan los impuestos del renglon. El mayoreo de cada nivel es el del articulo, o
     * el de la configuracion cuando el mayoreo es global.
     */
    public void abrir(ArticuloCotizacion ac, ArticuloAuxiliar aa) {
        articuloCotizacion = ac;
        Articulo a = aa.getArticulo();
        // Always configuration id 1. It supplies the global wholesale switch and the decimals
        // passed to the tax calculation.
        VentaConf vc = ventaConfController.find(1);
        // Index i holds level i + 1. Levels 2 to 4 are read with signum, so those prices must not
        // be null.
        BigDecimal[] precios = {a.getPrecio1(), a.getPrecio2(), a.getPrecio3(), a.getPrecio4()};
        // With global wholesale every article uses the configuration's thresholds; otherwise the
        // article's own mayoreo fields are used.
        BigDecimal[] mayoreos = vc.getMayoreoGlobal()
                ? new BigDecimal[] {vc.getMayoreo1(), vc.getMayoreo2(), vc.getMayoreo3(), vc.getMayoreo4()}
                : new BigDecimal[] {a.getMayoreo1(), a.getMayoreo2(), a.getMayoreo3(), a.getMayoreo4()};
        List<Precio> lista = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Un nivel sin precio no se ofrece; el 1 siempre
            if (i == 0 || precios[i].signum() > 0) {
                // Uses the line's tax list together with the article's IEPS flag and quota.
                BigDecimal con = calc.calcularPrecioConImpuestos(precios[i], ac.getImpuestoList(), a.getIepsActivo(), a.getCuotaIeps(), vc.getDecimales());
                // 12.000 shows as "Desde 12". A null, zero or negative threshold leaves the column
                // empty.
                String may = mayoreos[i] != null && mayoreos[i].signum() > 0 ? "Desde " + mayoreos[i].stripTrailingZeros().toPlainString() : "";
                // With prices 100, 0, 80, 0 the list holds levels 1 and 3, so the second row is
                // level 3.
                lista.add(new Precio(i + 1, con, may));
            }
        }
        setListaPrecios(lista);
        lArticulo.setText("[" + ac.getClave() + "] " + ac.getDescripcion());
        // Row 0 is always level 1, so pressing Enter at once chooses it.
        tPrecios.getSelectionModel().setSelectionInterval(0, 0);
        tPrecios.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Pone en el renglon el precio del nivel seleccionado y su importe, y oculta el dialogo. */
    public void elegir() {
        // -1 with no selection: the line is left unchanged and the dialog stays open.
        int r = tPrecios.getSelectedRow();
        if (r < 0) {
            return;
        }
        // The view row is converted to the model row, which is the index into listaPrecios.
        BigDecimal precio = listaPrecios.get(tPrecios.convertRowIndexToModel(r)).getPrecio();
        articuloCotizacion.setPrecioCon(precio);
        // Quantity times price, rounded to two decimals half up; for example 3 × 10.555 = 31.665
        // becomes 31.67.
        articuloCotizacion.setImporteCon(articuloCotizacion.getCantidad().multiply(precio).setScale(2, RoundingMode.HALF_UP));
        setVisible(false);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Número de Precio");
        tPrecios.setName("tPrecios"); // NOI18N
        tPrecios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaPrecios}"), tPrecios);
        JTableBinding.ColumnBinding col = tableBinding.addColumnBinding(ELProperty.create("${numero}"));
        col.setColumnName("No.");
        col.setColumnClass(Integer.class);
        col = tableBinding.addColumnBinding(ELProperty.create("${precio}"));
        col.setColumnName("Precio");
        col.setColumnClass(BigDecimal.class);
        col = tableBinding.addColumnBinding(ELProperty.create("${mayoreo}"));
        col.setColumnName("Mayoreo");
        tableBinding.setEditable(false);
        tableBinding.bind();

        // Enter elige en lugar de bajar de renglon
        tPrecios.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "elegir");
        // The action name matches the key bound just above, so Enter anywhere in the table reaches
        // elegir.
        tPrecios.getActionMap().put("elegir", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                elegir();
            }
        });
        tPrecios.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    elegir();
                }
            }
        });
        JButton bAceptar = new JButton("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> elegir());

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(lArticulo, BorderLayout.NORTH);
        pCont.add(new JScrollPane(tPrecios), BorderLayout.CENTER);
        pCont.add(bAceptar, BorderLayout.SOUTH);
        setContentPane(pCont);
        setSize(420, 220);
    }
}
