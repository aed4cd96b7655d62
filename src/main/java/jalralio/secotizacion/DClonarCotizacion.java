package jalralio.secotizacion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPK;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.DetalleCotPrePK;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que copia la cotizacion abierta, con los renglones que muestra el panel, en una
 * cotizacion nueva guardada (fecha de hoy, usuario que entro, con su historial de alta) y la abre
 * con abrirCotizacion.
 */
public final class DClonarCotizacion extends JDialog {

    private final PCotizacion pCotizacion;
    private final CotizacionController cotizacionController = new CotizacionController();
    private Cotizacion cotizacion;
    private final JLabel lMensaje = new JLabel();

    public DClonarCotizacion(Frame parent, boolean modal, PCotizacion pc, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.pCotizacion = pc;
        cotizacionController.setEntityManagerFactory(emf);
        initComponents();
    }

    public void abrir(Cotizacion cot) {
        this.cotizacion = cot;
        lMensaje.setText("¿Clonar la " + Propiedades.properties.COTIZACION.getSingular() + " No. " + cot.getCotId() + "?");
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void clonar() {
        Cotizacion o = cotizacion;
        Cotizacion c = new Cotizacion(null, new Date(), o.getHeader(), o.getFooter(), o.getTotal(), o.getMonAbr(), o.getMonTipoCambio(), 1, o.getMosImg(), o.getMosCar(), o.getDesglosado(), o.getMosDescuento(), o.getMosPeso(), o.getMosClave(), o.getMosFirma(), o.getLeyendaImpuestos(), o.getMosParidad());
        c.setCliente(o.getCliente());
        c.setVendedor(o.getVendedor());
        c.setMoneda(o.getMoneda());
        c.setUsuario(HistorialAuxiliar.getUsuario());
        c.setSubtotal(o.getSubtotal());
        c.setDescuento(o.getDescuento());
        c.setMonTotal(o.getMonTotal());
        c.setMonSubtotal(o.getMonSubtotal());
        c.setMonDescuento(o.getMonDescuento());
        c.setPeso(o.getPeso());
        // El alta da el id, que es parte de la llave de los renglones
        cotizacionController.crearConHis(c);
        int orden = 1;
        for (ArticuloCotizacion ac : pCotizacion.getListaDetalle()) {
            if (ac.getDetalleCot() != null) {
                DetalleCot dc = ac.getDetalleCot();
                DetalleCot d = new DetalleCot();
                d.copiarDe(dc);
                d.setDetalleCotPK(new DetalleCotPK(c.getCotId(), dc.getArticulo().getArtId()));
                d.setArticulo(dc.getArticulo());
                d.setImpuestoList(new ArrayList<>(dc.getImpuestoList()));
                d.setCotizacion(c);
                d.setOrden(orden++);
                c.getDetalleCotList().add(d);
            } else {
                DetalleCotPre dcp = ac.getDetalleCotPre();
                DetalleCotPre d = new DetalleCotPre();
                d.copiarDe(dcp);
                d.setDetalleCotPrePK(new DetalleCotPrePK(c.getCotId(), dcp.getPreArticulo().getParId()));
                d.setPreArticulo(dcp.getPreArticulo());
                d.setImpuestoList(new ArrayList<>(dcp.getImpuestoList()));
                d.setCotizacion(c);
                d.setOrden(orden++);
                c.getDetalleCotPreList().add(d);
            }
        }
        cotizacionController.guardar(c);
        setVisible(false);
        pCotizacion.abrirCotizacion(c);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Clonar");
        setResizable(false);
        JButton bClonar = new JButton("Clonar");
        bClonar.setName("bClonar"); // NOI18N
        bClonar.addActionListener(evt -> clonar());
        JButton bCancelar = new JButton("Cancelar");
        bCancelar.setName("bCancelar"); // NOI18N
        bCancelar.addActionListener(evt -> dispose());
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.setOpaque(false);
        pBotones.add(bClonar);
        pBotones.add(bCancelar);

        JPanel pCont = new JPanel(new BorderLayout(6, 6));
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pCont.add(lMensaje, BorderLayout.CENTER);
        pCont.add(pBotones, BorderLayout.SOUTH);
        setContentPane(pCont);
        getRootPane().setDefaultButton(bClonar);
    }
}
