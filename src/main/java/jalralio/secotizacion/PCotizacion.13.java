package jalralio.secotizacion;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import jalralio.searticulo.DChecador;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seperifericos.PPerifericos;
import jalralio.seperifericos.util.BasculaReceptor;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.sevendedores.DSelVendedor;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.DReporte;
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.com.GlassPaneWorkerCancel;

/**
 * Panel para cotizaciones
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion,
        PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener,
        ICantidadGeneral, IReporte {

    /**
     * This holds the row the current action works on, or -1 when there is none.
     */
    int ren = -1;

    private DSelArticulo dSArt;

    private Cliente cliente;
    /**
     * Holds at most 5 entries. nuevo and abrir both refuse to go past that count.
     */
    private List<Cotizacion> listaCotizaciones = new ArrayList<>();

    /**
     * cotización actual
     */
    Cotizacion cotizacion;
    private ClienteController clienteController = new ClienteController();
    private CotizacionController cotizacionController = new CotizacionController();
    private Date fecha = new Date();
    private DSelCotizacion dSCot;
    /**
     * Rows are fetched by the table's selected index, so this list's order must match the rows of
     * tCotizacion.
     */
    List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
    private DReporte dRep;
    VentaConfController ventaConfController = new VentaConfController();
    private MonedaController monedaController = new MonedaController();
    private UsuarioController usuarioController = new UsuarioController();
    Moneda monedaCot;
    private DDescuentoGeneralCot dDesG;
    private DFechaCot dFec;
    private DDescuentoCot dDes;
    private DChecador dCheck;
    private DImporteCot dImp;
    private JTable tCotizacion;
    private JTextField tfClave;

    // Los siguientes métodos son los cuerpos de las acciones del panel, ejecutados a través del aspecto.

    static final void formato_aroundBody0(PCotizacion panel, JoinPoint point) {
        // Holding formatox skips the prompt. Otherwise authorization of the formato action must
        // succeed, or nothing opens.
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "formatox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "formato", true, panel.getEntityManagerFactory())) {
                return;
            }
        }
        panel.abrirFormato();
    }
    
    static final void formatox_aroundBody2(PCotizacion panel, JoinPoint point) {}

    static final void descuento_aroundBody4(PCotizacion panel, JoinPoint point) {
        // Checked before the permission prompt, so nobody is asked to authorize a discount when
        // there are no articles.
        if (panel.listaDetalle.isEmpty()) {
            JOptionPane.showMessageDialog(panel, "No hay Artículos cargados.");
            return;
        }
    
        // The row is read before the permission prompt. A value of -1 means no row is selected,
        // and that sends the action to the general discount instead of a per-article one.
        panel.ren = panel.tCotizacion.getSelectedRow();
        
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "descuentox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "descuento", true, panel.getEntityManagerFactory())) {
                return;
            }
        }
        if (panel.ren == -1) { //Sin renglón seleccionado: descuento general.
            if (panel.dDesG == null) {
                panel.dDesG = new DDescuentoGeneralCot(panel.getMainFrame(), true, panel);
            }
            panel.dDesG.abrir();
        } else {
            if (panel.dDes == null) {
                panel.dDes = new DDescuentoCot(panel.getMainFrame(), true, panel);
            }
            
            String col = "";
            // Configuration row 1 decides whether discounts are made on the unit price. When it is
            // set, the "Pcio U." column is passed to the dialog.
            if(((VentaConf) panel.ventaConfController.find(1)).getDescuentoPorPrecio()){
                col = "Pcio U.";
            }

            ArticuloCotizacion ac = panel.listaDetalle.get(panel.ren);
            BigDecimal precioBase = new BigDecimal(0), precioMonBase = new BigDecimal(0);
        
            if(ac.getDetalleCot() != null){
                // Currency id 1 is the one nuevo gives every new quote. For it the base-currency
                // price is used, and for any other currency the price in the quote's currency is
                // used.
                if(panel.monedaCot.getMonId() == 1){
                    precioBase = ac.getPrecioNorCon();
                }else{
                    precioMonBase = ac.getMonPrecioNorCon();
                }
            }else{
                if(panel.monedaCot.getMonId() == 1){
                    precioBase = ac.getPrecioNorCon();
                }else{
                    precioMonBase = ac.getMonPrecioNorCon();
                }
            }

            System.out.println("PBASE: "+precioBase+" , "+precioMonBase);
            if(panel.monedaCot.getMonId() == 1){
                panel.dDes.abrir(panel.ren, precioBase, col);
            }else{
                panel.dDes.abrir(panel.ren, precioMonBase, col);
            }
            // The dialog is modal, so totals are recomputed only after it closes.
            panel.calcularTotales();
        }
    }
    
    static final void descuentox_aroundBody6(PCotizacion panel, JoinPoint point) {}
    
    static final void vendedor_aroundBody8(PCotizacion panel, JoinPoint point) {
        // Cancelling the seller dialog returns null and leaves the seller unchanged.
        if (!panel.cotizacionAbierta()) {
            return;
        }
        Vendedor ven = DSelVendedor.abrir(panel.getMainFrame(), true, panel.getEntityManagerFactory(), true);
        if (ven != null) {
            panel.setVendedor(ven);
        }
    }
    
    static final void checador_aroundBody10(PCotizacion panel, JoinPoint point) {
        panel.ren = panel.tCotizacion.getSelectedRow();
        if (panel.dCheck == null) {
            panel.dCheck = new DChecador(panel.getMainFrame(), true, panel.getEntityManagerFactory());
        }

        // With no row selected, the checker opens with an empty key. Otherwise it opens with the
        // selected article's key.
        if (panel.ren < 0) {
            panel.dCheck.abrir(((VentaConf) panel.ventaConfController.find(1)).getDecimales(), "");
        } else {
            panel.dCheck.abrir(((VentaConf) panel.ventaConfController.find(1)).getDecimales(), panel.listaDetalle.get(panel.ren).getClave());
        }
        // Focus returns to the key field so the next scan or entry goes there.
        panel.tfClave.requestFocusInWindow();
    }
     
    static final void bascula_aroundBody12(PCotizacion panel, JoinPoint point) {
        // The scale must be enabled and have a device configured before any reading is attempted.
        if (!PPerifericos.basculaP.isObtenerPeso() || PPerifericos.basculaP.getBascula() == null) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes de configurar una báscula para utilizar esta función", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            String val = BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula());
            BigDecimal cant = null;
            try {
                // An unparsable scale string aborts with a message, and no quantity is changed.
                cant = new BigDecimal(val);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "Error al leer peso desde la báscula [Cadena=" + val + "]", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The reading goes to whichever component has focus. If neither the key field nor the
            // table has it, the reading is discarded silently.
            if (panel.tfClave.isFocusOwner()) {
                boolean exe = false;
                // If the caret is past the start and nothing is selected, the caret moves to 0 so
                // the weight lands in front of a key already typed. The search then runs at once.
                // For example, "ABC" with a reading of 1.250 becomes "1.250*ABC".
                if (panel.tfClave.getCaretPosition() > 0 && panel.tfClave.getSelectedText()==null) {
                    panel.tfClave.setCaretPosition(0);
                    exe = true;
                }
                // The reading goes through the system clipboard so that paste() honours the caret
                // and any selection. Whatever the clipboard held before is overwritten.
                StringSelection data = new StringSelection(cant.toString() + "*");
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(data, data);
                panel.tfClave.paste();
                if (exe) {
                    panel.buscarArticulo();
                }
            } else if (panel.tCotizacion.isFocusOwner()) {
                panel.ren = panel.tCotizacion.getSelectedRow();
                if (panel.ren >= 0) {
                    panel.cambiarCantidad(panel.ren, cant);
                } else {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This follows the same order as descuento: permission first, then the row check, then the
     * article restriction. A true result from revisarRestriccion ends the action.
     */
    static final void importe_aroundBody14(PCotizacion panel, JoinPoint point) {
        panel.ren = panel.tCotizacion.getSelectedRow();
        if(!LazyElement.tienePermiso(PCotizacion.class.getName(), "importex")){
            if(!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "importe", true, panel.getEntityManagerFactory())){
                return;
            }
        }
        if (panel.ren < 0) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(panel.revisarRestriccion(panel.ren)){
            return;
        }
        if (panel.dImp == null) {
            panel.dImp = new DImporteCot(panel.getMainFrame(), true, panel);
        }
        
        // The dialog starts from the import in the quote's currency, using the same id-1 rule as
        // descuento.
        if(panel.monedaCot.getMonId() == 1){
            panel.dImp.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getImporteCon());
        }else{
            panel.dImp.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getMonImporteCon());
        }
        
        // Prices are derived again from the import entered in the dialog.
        panel.calcularPreciosEImportes(panel.listaDetalle.get(panel.ren));
        panel.tfClave.requestFocusInWindow();
    }

    static final void importex_aroundBody16(PCotizacion panel, JoinPoint point) {}

    static final void fecha_aroundBody18(PCotizacion panel, JoinPoint point) {
        if (panel.dFec == null) {
            panel.dFec = new DFechaCot(panel.getMainFrame(), true, panel);
        }
        // A date change is not tied to any article, so the remembered row is cleared.
        panel.ren = -1;
        panel.dFec.abrir(panel.fecha);
        panel.tfClave.requestFocusInWindow();
    }
    
    static final void nuevo_aroundBody20(PCotizacion panel, JoinPoint point) {
        // The same cap of 5 is checked in abrir. Both compare with ==, so the list must never be
        // allowed to grow past 5 by any other path.
        if (panel.listaCotizaciones.size() == 5) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Sólo puedes tener un máximo de 5 cotizaciones abiertas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        VentaConf vc = (VentaConf) panel.ventaConfController.find(1);
        Moneda moneda = (Moneda) panel.monedaController.find(1);
        // The id is null until crearConHis persists the quote. Header, footer and display flags
        // are copied from configuration row 1, and the quote starts in "MXN" with a rate of ONE.
        Cotizacion c = new Cotizacion(null, new Date(), vc.getCotHeader(), vc.getCotFooter(), BigDecimal.ZERO, "MXN", BigDecimal.ONE, 1, vc.getCotMosImg(), vc.getCotMosCar(), vc.getCotDesglosar(), vc.getCotDescuento(), vc.getCotPeso(), true, vc.getCotMosFirma(), vc.getCotLeyendaImpuestos(), vc.getCotMosParidad());
        c.setMoneda(moneda);
        c.setUsuario(HistorialAuxiliar.getUsuario());
        // The seller comes from the logged user's record as reloaded by id, not from the cached
        // user.
        c.setVendedor(((Usuario) panel.usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId())).getVendedor());
        // Client 1 is the default for every new quote.
        c.setCliente((Cliente) panel.clienteController.find(1));
        // tipoCotizacion 0 means letter size and any other value means ticket. imprimir reads the
        // same flag.
        if(PImpresoras.tipoCotizacion == 0){
            panel.setFormato("Tamaño Carta");
        }else{
            panel.setFormato("Ticket");
        }
        try {
            // If persisting fails, the error is only logged and the quote is still opened.
            panel.cotizacionController.crearConHis(c);
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }
        panel.abrirCotizacion(c);
        panel.tfClave.requestFocusInWindow();
        panel.ren = -1;
    }

    static final void abrir_aroundBody22(PCotizacion panel, JoinPoint point) {
        if (panel.listaCotizaciones.size() == 5) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Sólo puedes tener un máximo de 5 cotizaciones abiertas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (panel.dSCot == null) {
            panel.dSCot = new DSelCotizacion(panel.getMainFrame(), true, panel.getEntityManagerFactory(), panel);
        }
        panel.dSCot.abrir();
        panel.tfClave.requestFocusInWindow();
    }

    static final void guardar_aroundBody24(PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        panel.guardarCotizacion();
        JOptionPane.showMessageDialog(panel.getMainFrame(), "La " + Propiedades.properties.COTIZACION.getSingular() + " ha sido guardada", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        panel.tfClave.requestFocusInWindow();
    }

    static final void excel_aroundBody26(final PCotizacion panel, JoinPoint point) {
        try {
            if (!panel.cotizacionAbierta()) {
                return;
            }

            if (panel.listaDetalle.size() <= 0) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No hay ningún artículo agregado");
                return;
            }
            
            VentaConf vc = (VentaConf) panel.ventaConfController.find(1);
            
            // Unless configuration allows quotes without profit, a negative profit blocks the
            // export. previa and imprimir apply the same rule.
            if(!vc.getCotSinUtil() && panel.isUtilidadNegativa()){
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de exportar la "+Propiedades.properties.COTIZACION.getSingular()+" , donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }


            if (panel.dRep == null) {
                panel.dRep = new DReporte(panel.getMainFrame(), true);
            }
            // Saving first makes the record reloaded by id in the worker reflect what is on
            // screen.
            panel.guardarCotizacion();
            GlassPaneWorkerCancel worker = new GlassPaneWorkerCancel() {

                @Override
                protected Object doInBackground() throws Exception {
                    // The quote is reloaded off the event thread. The report is built in done(),
                    // which runs back on it.
                    List<Cotizacion> cotizaciones = new ArrayList<>();
                    cotizaciones.add((Cotizacion) panel.cotizacionController.find(panel.cotizacion.getCotId()));
                    return cotizaciones;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void done() {
                    try {
                        List<Cotizacion> cotizaciones = (List<Cotizacion>) get();
                        // A failed or empty load shows no report. Any exception thrown by get() is
                        // logged.
                        if (cotizaciones != null && cotizaciones.size() > 0) {
                            panel.dRep.reporte(cotizaciones.get(0));
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };

            // The panel is covered with translucent grey (alpha 180 of 255) while the report is
            // generated.
            worker.execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Generando Reporte...", null);
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }


        panel.tfClave.requestFocusInWindow();
    }

    static final void previa_aroundBody28(final PCotizacion panel, JoinPoint point) {
        try {
            if (!panel.cotizacionAbierta()) {
                return;
            }
            if (panel.listaDetalle.size() <= 0) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No hay ningún artículo agregado");
                return;
            }
            
            VentaConf vc = (VentaConf) panel.ventaConfController.find(1);
            
            if(!vc.getCotSinUtil() && panel.isUtilidadNegativa()){
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de ver la "+Propiedades.properties.COTIZACION.getSingular()+" donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }


            if (panel.dRep == null) {
                panel.dRep = new DReporte(panel.getMainFrame(), true);
            }
            // This saves before reloading, for the same reason as in excel.
            panel.guardarCotizacion();
            GlassPaneWorkerCancel worker = new GlassPaneWorkerCancel() {

                @Override
                protected Object doInBackground() throws Exception {
                    List<Cotizacion> cotizaciones = new ArrayList<>();
                    cotizaciones.add((Cotizacion) panel.cotizacionController.find(panel.cotizacion.getCotId()));
                    return cotizaciones;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void done() {
                    try {
                        List<Cotizacion> cotizaciones = (List<Cotizacion>) get();
                        if (cotizaciones != null && cotizaciones.size() > 0) {
                            panel.dRep.reporte(cotizaciones.get(0));
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };

            worker.execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Generando Reporte...", null);
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }


        panel.tfClave.requestFocusInWindow();
    }

    static final void imprimir_aroundBody30(final PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        
        VentaConf vc = (VentaConf) panel.ventaConfController.find(1);
        
        if(!vc.getCotSinUtil() && panel.isUtilidadNegativa()){
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de imprimir una "+Propiedades.properties.COTIZACION.getSingular()+" donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Printing runs on its own thread so the panel stays responsive. No save comes before it,
        // so what prints is the quote as the controller finds it by id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cotizacion c = (Cotizacion) panel.cotizacionController.find(panel.cotizacion.getCotId());
                panel.cotizacionController.imprimir(c, PImpresoras.reportesImpresoras.getImpresora(), PImpresoras.tipoCotizacion == 0);
            }
        }).start();
    }

    static final void cerrar_aroundBody32(PCotizacion panel, JoinPoint point) {

        if (!panel.cotizacionAbierta()) {
            return;
        }
        // The confirmation shows the quote id. Anything but YES keeps the quote open.
        if (JOptionPane.showConfirmDialog(panel.getMainFrame(), "Estás seguro de cerrar la " + Propiedades.properties.COTIZACION.getSingular() + " " + panel.cotizacion.getCotId() + " ?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            panel.cerrarCotizacion();
        }
    }

    static final void buscar_aroundBody34(PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        // Article search needs a client, because the client's price level is passed to the
        // selector.
        if(panel.cliente == null){
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un cliente para poder asignarle artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (panel.dSArt == null) {
            panel.dSArt = new DSelArticulo(panel.getMainFrame(), true, panel.getEntityManagerFactory(), panel, true);
        }
        // A search always adds a new row rather than editing the selected one.
        panel.ren = -1;
        panel.dSArt.abrir(panel.cliente.getPrecio(), 3, ((VentaConf) panel.ventaConfController.find(1)).getDecimales(), "");
        panel.tfClave.requestFocusInWindow();
    }
}
