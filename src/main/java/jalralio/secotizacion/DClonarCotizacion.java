/*
 * abrir stores the quotation and asks through DConfirmar's modal question. aceptar builds a new
 * Cotizacion from the original's header fields and amounts. It creates the quotation first so it
 * gets an id, then copies every line listed by the panel as a fresh DetalleCot or DetalleCotPre
 * keyed by that id. Finally it saves again, hides the dialog and opens the copy.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;

import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPK;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.DetalleCotPrePK;
import jalralio.smodulos.util.Propiedades;

/**
 * Dialogo que copia la cotizacion abierta, con los renglones que muestra el panel, en una
 * cotizacion nueva guardada (fecha de hoy, usuario que entro, con su historial de alta) y la abre
 * con abrirCotizacion.
 */
public final class DClonarCotizacion extends DConfirmar {

    private final PCotizacion pCotizacion;
    private final CotizacionController cotizacionController = new CotizacionController();
    /**
     * Quotation to clone; set in abrir, read in aceptar.
     */
    private Cotizacion cotizacion;

    public DClonarCotizacion(Frame parent, boolean modal, PCotizacion pc, EntityManagerFactory emf) {
        super(parent, modal, "Clonar", "Clonar", "Cancelar");
        this.pCotizacion = pc;
        cotizacionController.setEntityManagerFactory(emf);
    }

    public void abrir(Cotizacion cot) {
        this.cotizacion = cot;
        mostrar("¿Clonar la " + Propiedades.properties.COTIZACION.getSingular() + " No. " + cot.getCotId() + "?");
    }

    @Override
    protected void aceptar() {
        Cotizacion o = cotizacion;
        // The id is null so creation assigns one, and the date is the moment of cloning. Header,
        // footer, total, currency and display flags come from the original.
        Cotizacion c = new Cotizacion(null, new Date(), o.getHeader(), o.getFooter(), o.getTotal(), o.getMonAbr(), o.getMonTipoCambio(), 1, o.getMosImg(), o.getMosCar(), o.getDesglosado(), o.getMosDescuento(), o.getMosPeso(), o.getMosClave(), o.getMosFirma(), o.getLeyendaImpuestos(), o.getMosParidad());
        c.setCliente(o.getCliente());
        c.setVendedor(o.getVendedor());
        c.setMoneda(o.getMoneda());
        // The owner is the user currently logged in, not the original's user.
        c.setUsuario(HistorialAuxiliar.getUsuario());
        c.setSubtotal(o.getSubtotal());
        c.setDescuento(o.getDescuento());
        c.setMonTotal(o.getMonTotal());
        c.setMonSubtotal(o.getMonSubtotal());
        c.setMonDescuento(o.getMonDescuento());
        c.setPeso(o.getPeso());
        // El alta da el id, que es parte de la llave de los renglones
        cotizacionController.crearConHis(c);
        // Orders restart at 1 in the panel's order and run across both detail kinds. For example,
        // two DetalleCot lines followed by one DetalleCotPre get 1, 2 and 3, whatever order values
        // the original had.
        int orden = 1;
        for (ArticuloCotizacion ac : pCotizacion.getListaDetalle()) {
            // A row with a DetalleCot copies it; otherwise its DetalleCotPre is copied.
            if (ac.getDetalleCot() != null) {
                DetalleCot dc = ac.getDetalleCot();
                DetalleCot d = new DetalleCot();
                d.copiarDe(dc);
                // The key pairs the new quotation's id with the article id, so it needs the id
                // from crearConHis.
                d.setDetalleCotPK(new DetalleCotPK(c.getCotId(), dc.getArticulo().getArtId()));
                d.setArticulo(dc.getArticulo());
                // A new list, so later changes to the copy's tax list do not change the
                // original's.
                d.setImpuestoList(new ArrayList<>(dc.getImpuestoList()));
                // The line points to the new quotation and is added to that quotation's list, so
                // both sides agree before saving.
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
        // The second save stores the lines added after creation.
        cotizacionController.guardar(c);
        setVisible(false);
        // The copy, not the original, is opened in the panel.
        pCotizacion.abrirCotizacion(c);
    }
}
