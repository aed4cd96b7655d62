package jalralio.secotizacion;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperPrint;

import org.jdesktop.application.Action;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.util.FormatoCotizacion;
import jalralio.selemento.ActionValidator;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.HistorialController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;
import jalralio.sreporteslib.Reporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {
    
    private ArticuloAuxiliar articuloAuxiliar;
    private DSelArticulo dSArt;
    private Cliente cliente;
    Cotizacion cotizacion;
    private ArticuloController articuloController = new ArticuloController();
    List<ArticuloCotizacion> listaDetalle = new ArrayList<ArticuloCotizacion>();
    VentaConfController ventaConfController = new VentaConfController();
    HistorialController historialController = new HistorialController();
    Moneda monedaCot;
    private BigDecimal descuento = BigDecimal.ZERO;//bindeado
    private BigDecimal monDescuento = BigDecimal.ZERO.setScale(2);
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private BigDecimal monDiferencia = BigDecimal.ZERO.setScale(2);
    private BigDecimal monCompra = BigDecimal.ZERO.setScale(2);
    private Vendedor vendedor;
    /**
     * Selected detail row, or -1 when there is none.
     */
    private int index = -1;
    
    BigDecimal descuentoSin;
    BigDecimal impuestos;
    
    private JTable tCotizacion;
    
    public void cambiarImporte(int i, BigDecimal imp) {
        ArticuloCotizacion ac = listaDetalle.get(i);
        // Quantity implied by the entered importe, using the peso price when monId is 1 and the
        // currency price otherwise, at 4 decimals; a zero price throws ArithmeticException.
        BigDecimal cant = BigDecimal.valueOf((monedaCot.getMonId().intValue() == 1 ? imp.divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP) : imp.divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP)).doubleValue());
        VentaConf vc = (VentaConf) this.ventaConfController.find(1);
        // A fractional quantity is refused only when bulk sale is off both globally and for this
        // article; e.g. importe 150 at price 100 gives 1.5, which is refused for a non-granel
        // article.
        if (!(!vc.getVentaGranel() && !ac.getArticulo().getGranel() && cant.stripTrailingZeros().scale() > 0)) {
            if (ac.getDetalleCot() != null) {
                // Lines already tied to a saved detail get their stock reloaded from the database
                // before recalculating.
                ac.getArticulo().setExistencia(((Articulo) this.articuloController.find(ac.getArticulo().getArtId())).getExistencia());
                if (this.monedaCot.getMonId().intValue() == 1) {
                    // Quantity is set before verificarMayoreo so that the check sees the new
                    // amount.
                    ac.setCantidad(imp.divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, (VentaConf) this.ventaConfController.find(Integer.valueOf(1)));
                    ac.setImporteCon(imp);
                    // Divides again by the price as read after verificarMayoreo, so the entered
                    // importe is kept and the quantity follows any price it set.
                    ac.setCantidad(ac.getImporteCon().divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                    calcularMonedaIndividual(ac, ((VentaConf) this.ventaConfController.find(1)).getDecimales());
                } else {
                    ac.setCantidad(imp.divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, (VentaConf) this.ventaConfController.find(Integer.valueOf(1)));
                    ac.setMonImporteCon(imp);
                    ac.setCantidad(ac.getMonImporteCon().divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    // In a foreign currency the peso importe is derived from quantity times peso
                    // price, rounded to 2 decimals.
                    ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                }
            } else {
                if (this.monedaCot.getMonId().intValue() == 1) {
                    ac.setCantidad(imp.divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, (VentaConf) this.ventaConfController.find(Integer.valueOf(1)));
                    ac.setImporteCon(imp);
                    ac.setCantidad(ac.getImporteCon().divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                    calcularMonedaIndividual(ac, ((VentaConf) this.ventaConfController.find(1)).getDecimales());
                } else {
                    ac.setCantidad(imp.divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, (VentaConf) this.ventaConfController.find(Integer.valueOf(1)));
                    ac.setMonImporteCon(imp);
                    ac.setCantidad(ac.getMonImporteCon().divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                }
            }
            // Copy before clearing, because passing listaDetalle itself would hand over the list
            // that was just emptied.
            List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            lDet.addAll(this.listaDetalle);
            this.listaDetalle.clear();
            setListaDetalle(lDet);

            this.tCotizacion.requestFocusInWindow();
            // Reselects the edited row after the list is rebuilt.
            this.tCotizacion.getSelectionModel().setSelectionInterval(i, i);
        } else {
            // Type 1 is JOptionPane.INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", 1);
        }
    }
    
    public BigDecimal getDescuento() {
        return this.descuento;
    }
    
    public void setDescuento(BigDecimal descuento) {
        BigDecimal oldDescuento = this.descuento;
        this.descuento = descuento;
        firePropertyChange("descuento", oldDescuento, descuento);
        // The discount is mirrored onto the current quotation, if any; the property event keeps
        // bound fields in step.
        if (this.cotizacion != null) {
            this.cotizacion.setDescuento(descuento);
        }
    }
    
    public BigDecimal getMonDescuento() {
        return this.monDescuento;
    }
    
    public void setMonDescuento(BigDecimal monDescuento) {
        BigDecimal oldMonDescuento = this.monDescuento;
        this.monDescuento = monDescuento;
        firePropertyChange("monDescuento", oldMonDescuento, monDescuento);
        if (this.cotizacion != null) {
            this.cotizacion.setMonDescuento(monDescuento);
        }
    }
    
    public BigDecimal getMonCompra() {
        return this.monCompra;
    }
    
    public void setMonCompra(BigDecimal monCompra) {
        BigDecimal oldMonCompra = this.monCompra;
        this.monCompra = monCompra;
        firePropertyChange("monCompra", oldMonCompra, monCompra);
    }
    
    public BigDecimal getMonDiferencia() {
        return this.monDiferencia;
    }
    
    public void setMonDiferencia(BigDecimal monDiferencia) {
        BigDecimal oldMonDiferencia = this.monDiferencia;
        this.monDiferencia = monDiferencia;
        firePropertyChange("monDiferencia", oldMonDiferencia, monDiferencia);
    }
    
    public BigDecimal getMonTotal() {
        return this.monTotal;
    }
    
    public void setMonTotal(BigDecimal monTotal) {
        BigDecimal oldMonTotal = this.monTotal;
        this.monTotal = monTotal;
        firePropertyChange("monTotal", oldMonTotal, monTotal);
    }
    
    public Vendedor getVendedor() {
        return this.vendedor;
    }
    
    public void setVendedor(Vendedor vendedor) {
        Vendedor oldVendedor = this.vendedor;
        this.vendedor = vendedor;
        firePropertyChange("vendedor", oldVendedor, vendedor);
        if (this.cotizacion != null) {
            this.cotizacion.setVendedor(vendedor);
        }
    }
    
    /**
     * Runs only when the permission check on the vendedor action passes; otherwise the given
     * message applies.
     */
    @ActionValidator(clazz = "jalralio.secotizacion.PCotizacion", action = "vendedor", message = "No tienes permiso de modificar el vendedor")
    public void removerVendedor() {
        setVendedor(null);
    }
    
    @Action
    public void cambiarTotal() {
    }
    
    @Action
    public void cambiarTotalx() {
    }
    
    public void mostrarVinculados(int caso) {
        // An index of -1 means no row is selected, and nothing opens.
        if (this.index != -1) {
            if (this.dSArt == null) {
                // The selector dialog is created once and reused.
                this.dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this, true);
            }
            int dec = ((VentaConf) this.ventaConfController.find(1)).getDecimales();
            ArticuloAuxiliar articuloAuxiliar = new ArticuloAuxiliar(this.listaDetalle.get(this.index).getArticulo(), 1, dec);
            // Selector mode is 2 with only the package permission and 1 with only the article
            // permission; with both or neither it is 3.
            if ((LazyElement.tienePermiso("jalralio.seventas.PVentas", "paquete")) && (!LazyElement.tienePermiso("jalralio.seventas.PVentas", "articulo"))) {
                // Requires a client to be set.
                this.dSArt.abrir(this.cliente.getPrecio(), 2, dec, articuloAuxiliar, caso);
            } else if ((!LazyElement.tienePermiso("jalralio.seventas.PVentas", "paquete")) && (LazyElement.tienePermiso("jalralio.seventas.PVentas", "articulo"))) {
                this.dSArt.abrir(this.cliente.getPrecio(), 1, dec, articuloAuxiliar, caso);
            } else {
                this.dSArt.abrir(this.cliente.getPrecio(), 3, dec, articuloAuxiliar, caso);
            }
        }
    }
    
    private boolean isUtilidadNegativa() {
        boolean per = false;
        for (int row = 0; (row < this.listaDetalle.size()) && (!per); row++) {
            ArticuloCotizacion aa = this.listaDetalle.get(row);
            // Rows are skipped for ARTMONPTS, or when the clave contains ARTNCR and the
            // description also contains NOTA; one match alone is not enough.
            if ((!aa.getArticulo().getClave().contains("ARTNCR") || !aa.getArticulo().getDescripcion().contains("NOTA")) && !aa.getArticulo().getClave().equals("ARTMONPTS")) {
                BigDecimal preCom = BigDecimal.ZERO;
                if (!aa.getArticulo().getPaqueteList1().isEmpty()) {
                    for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                        ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                        // Package cost is the sum over its components of unit cost over factor
                        // times the component quantity, each term rounded to 3 decimals.
                        preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                    }
                } else {
                    // Per-unit cost, e.g. precioCompra 120 over factor 12 gives 10.000.
                    preCom = aa.getPrecioCompra().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
                }
                // Only a strictly higher cost counts, so a cost equal to the price is not
                // negative; the loop stops at the first such row.
                if (preCom.compareTo(aa.getPrecioCon()) == 1) {
                    per = true;
                }
            }
        }
        if (per) {
            return true;
        }
        return false;
    }
    
    @Override
    public void verificarCambioCantidad(BigDecimal cantidad) {
        List<String> articulosNoCambiables = new ArrayList<String>();
        List<ArticuloCotizacion> articulosCambiables = new ArrayList<ArticuloCotizacion>();
        for (ArticuloCotizacion ac : this.listaDetalle) {
            // Same bulk rule as cambiarImporte; refused rows are listed as "[clave] descripcion"
            // for the confirmation dialog.
            if ((!((VentaConf) this.ventaConfController.find(1)).getVentaGranel()) && (!ac.getArticulo().getGranel()) && (cantidad.stripTrailingZeros().scale() > 0)) {
                articulosNoCambiables.add(new StringBuilder().append("[").append(ac.getClave()).append("] ").append(ac.getDescripcion()).toString());
            } else {
                articulosCambiables.add(ac);
            }
        }
        DConfirmarCambioCantidad dConfirm = new DConfirmarCambioCantidad(getMainFrame(), true, this);
        dConfirm.abrir(articulosCambiables, articulosNoCambiables, cantidad);
    }
    
    @Override
    public void persistirCambio(List<ArticuloCotizacion> listaCambiar, BigDecimal cantidad) {
        listaCambiar.stream().forEach((ac) -> {
            ac.setCantidad(cantidad);
            // This importe is not rounded, unlike the 2-decimal importes in cambiarImporte.
            ac.setImporteCon(ac.getPrecioCon().multiply(ac.getCantidad()));
        });
        // Runs before calcularTotales so that the totals use any prices the wholesale check sets.
        verificarMayoreoGlobal((VentaConf) this.ventaConfController.find(1));
        calcularTotales();
        List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
        lDet.addAll(this.listaDetalle);
        this.listaDetalle.clear();
        setListaDetalle(lDet);
    }

    public Reporte generarReporte() {
        System.out.println("Returning Null al Generar Reporte");
        return null;
    }

    public String nombreReporte() {
        return Propiedades.properties.COTIZACION.getSingular();
    }

    public JasperPrint generarJasperPrint() {
        JasperPrint unido = null;
        System.out.println("Generando JasperPrint");
        try {
            // Any failure, including a null cotizacion, is logged and yields null.
            final EntityManager em = getEntityManagerFactory().createEntityManager();
            System.out.println("Cotizacion: "+cotizacion.getCotId());
            Historial his = historialController.getHistorial("Cotizacion", cotizacion.getCotId(), 0);
            Date historial = null;
            // Without a history entry the report gets a null date.
            if(his!=null)
            {    
                historial = his.getFecha();
                System.out.println("Fecha Historial: "+his.getFecha());
            }    
            // With isCotCuentas set, promissory notes for the quotation total are appended after
            // the quotation report.
            if (((VentaConf) this.ventaConfController.find(1)).isCotCuentas()) {
                unido = FormatoCotizacion.unirReportes(FormatoCotizacion.obtenerCotizacion(this.cotizacion, this.monedaCot, ((VentaConf) this.ventaConfController.find(1)).getCotFirmaVen(), ((VentaConf) this.ventaConfController.find(1)).getDecimales(),this.impuestos,this.descuentoSin,em,historial), FormatoCotizacion.obtenerPagares(new StringBuilder().append(Propiedades.properties.COTIZACION.getPlural()).append(" No.").append(getCotizacion().getCotId()).toString(), getCotizacion().getTotal(), em, this.monedaCot), em);
            } else {
                unido = FormatoCotizacion.unirReportes(FormatoCotizacion.obtenerCotizacion(this.cotizacion, this.monedaCot, ((VentaConf) this.ventaConfController.find(1)).getCotFirmaVen(), ((VentaConf) this.ventaConfController.find(1)).getDecimales(),this.impuestos,this.descuentoSin,em, historial), null, em);
            }
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }
        return unido;
    }

    public void usuarioChanged(Usuario u) {
        // A null user leaves the current seller unchanged.
        if (u != null) {
            setVendedor(u.getVendedor());
        }
    }
    
    /**
     * Example: 3723456 ms gives "1hr 2min 3seg 456msec " with a trailing space. Hours are not
     * wrapped at 24, and negative input yields negative parts.
     */
    public static String getWastedTime(long milisec) {
        long horas = 0L;
        long minutos = 0L;
        long minutosTmp = 0L;
        long segundos = 0L;
        long segundosTmp = 0L;
        long milisegundos = 0L;
        
        milisegundos = milisec % 1000L;
        segundosTmp = milisec / 1000L;
        segundos = segundosTmp % 60L;
        minutosTmp = segundosTmp / 60L;
        minutos = minutosTmp % 60L;
        horas = minutosTmp / 60L;
        
        return new StringBuilder().append(horas).append("hr ").append(minutos).append("min ").append(segundos).append("seg ").append(milisegundos).append("msec ").toString();

    }
}
