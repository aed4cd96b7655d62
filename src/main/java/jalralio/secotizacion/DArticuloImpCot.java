/*
 * abrir shows one check box per active tax and opens the dialog. A box starts ticked when the line
 * already carries that tax. The Aceptar button, also reached with Enter, runs aceptar. aceptar
 * collects the ticked taxes, rebuilds the price with taxes, and hands the row back to PCotizacion.
 * renglon, articuloCotizacion and decimales carry the state from abrir to aceptar, so abrir must
 * run first on each use.
 */
package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que cambia los impuestos de un renglon entre los impuestos activos. El precio sin
 * impuestos del renglon se conserva: el precio con impuestos se calcula con los nuevos, y
 * editarArticuloCotizacion recalcula el renglon.
 */
public final class DArticuloImpCot extends JDialog {

    private final PCotizacion pCotizacion;
    /**
     * Receives its EntityManagerFactory in the constructor, before abrir asks it for the active
     * taxes.
     */
    private final ImpuestoController impuestoController = new ImpuestoController();
    private final Calculador calc = new Calculador();
    // Una casilla por impuesto activo, en su orden
    private final Map<Impuesto, JCheckBox> casillas = new LinkedHashMap<>();
    private final JPanel pImpuestos = new JPanel(new GridLayout(0, 1));
    private final JLabel lArticulo = new JLabel();
    private ArticuloCotizacion articuloCotizacion;
    private int renglon;
    private int decimales;

    public DArticuloImpCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.pCotizacion = pc;
        impuestoController.setEntityManagerFactory(pc.getEntityManagerFactory());
        initComponents();
    }

    /** dec son los decimales del precio con impuestos. */
    public void abrir(int ren, ArticuloCotizacion ac, int dec) {
        this.renglon = ren;
        this.articuloCotizacion = ac;
        this.decimales = dec;
        lArticulo.setText("[" + ac.getClave() + "] " + ac.getDescripcion());
        // abrir can run again on the same dialog for another row, so the map and the panel are
        // emptied first. Without this, boxes from earlier rows would pile up.
        casillas.clear();
        pImpuestos.removeAll();
        // Reloaded on every opening, so taxes activated or deactivated since the last one are
        // reflected.
        impuestoController.updateListaImpuestosActivos();
        for (Impuesto imp : impuestoController.getListaImpuestosActivos()) {
            // A box starts ticked only when the line's current tax list contains that tax.
            JCheckBox cb = new JCheckBox(imp.getNombre(), ac.getImpuestoList().contains(imp));
            cb.setName("cb" + imp.getImpId()); // NOI18N
            cb.setOpaque(false);
            casillas.put(imp, cb);
            pImpuestos.add(cb);
        }
        // Packing after the boxes are added sizes the dialog to the number of active taxes.
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void aceptar() {
        // Holds only the ticked taxes, in active-tax order rather than the line's previous order.
        List<Impuesto> lista = new ArrayList<>();
        casillas.forEach((imp, cb) -> {
            if (cb.isSelected()) {
                lista.add(imp);
            }
        });
        ArticuloCotizacion ac = articuloCotizacion;
        // The price without taxes is taken with the old tax list, which is still on the line
        // because setImpuestoList runs only afterwards. The new price is then built from it with
        // the ticked taxes. Swapping these two steps would strip the new taxes instead of the old
        // ones.
        ac.setPrecioCon(calc.calcularPrecioConImpuestos(
                calc.calcularPrecioSinImpuestos(ac.getPrecioCon(), ac.getImpuestoList(), ac.getIepsActivo(), ac.getCuotaIeps(), decimales),
                lista, ac.getIepsActivo(), ac.getCuotaIeps(), decimales));
        ac.setImpuestoList(lista);
        setVisible(false);
        // The same ArticuloCotizacion, already changed in place, goes back with its row number so
        // the panel recalculates that row.
        pCotizacion.editarArticuloCotizacion(renglon, ac);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Impuestos");
        setResizable(false);
        pImpuestos.setOpaque(false);
        JButton bAceptar = new JButton("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> aceptar());

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(lArticulo, BorderLayout.NORTH);
        pCont.add(pImpuestos, BorderLayout.CENTER);
        pCont.add(bAceptar, BorderLayout.SOUTH);
        setContentPane(pCont);
        // Enter presses Aceptar.
        getRootPane().setDefaultButton(bAceptar);
    }
}
