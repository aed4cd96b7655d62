package jalralio.secotizacion;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.ActionAspect;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.sreporteslib.IReporte;

/**
 * Quote (cotización) panel. It keeps the rows in listaDetalle, which follows the order of the rows
 * in tCotizacion, so a selected table row index is used directly as a list index. Prices are held
 * in the base currency (precioCon) and in the quote currency monedaCot (monPrecioCon).
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {

    /**
     * Row picked for a discount; -1 means no row is selected, which opens the general discount
     * dialog.
     */
    int ren = -1;
    private boolean nuevo = false;
    private ArticuloController articuloController = new ArticuloController();
    private Date fecha = new Date();
    List<ArticuloCotizacion> listaDetalle = new ArrayList<ArticuloCotizacion>();
    
    VentaConfController ventaConfController = new VentaConfController();
    Moneda monedaCot;
    
    private DDescuentoGeneralCot dDesG;
    private BigDecimal descuento = BigDecimal.ZERO;
        
    private DDescuentoCot dDes;
    
    private MiRenderer miRen = new MiRenderer() ;
    private Vendedor vendedor;
    String formato = "Tama\u00f1o Carta";
    private JTable tCotizacion;
    private JTextField tfClave;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    
    /**
     * Columns 1, 3, 4 and 5 are pinned to 21 px and column 12 to 35 px by equal min, preferred and
     * max widths. The table needs at least 13 columns or getColumn throws.
     */
    private void columnSize() {
        tCotizacion.getColumnModel().getColumn(0).setPreferredWidth(40);
        tCotizacion.getColumnModel().getColumn(1).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(1).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(1).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(2).setPreferredWidth(232);
        tCotizacion.getColumnModel().getColumn(3).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(3).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(3).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(4).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(4).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(4).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(5).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(5).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(5).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(6).setPreferredWidth(40);
        tCotizacion.getColumnModel().getColumn(7).setPreferredWidth(40);
        tCotizacion.getColumnModel().getColumn(8).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(9).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(10).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(11).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(12).setMinWidth(35);
        tCotizacion.getColumnModel().getColumn(12).setPreferredWidth(35);
        tCotizacion.getColumnModel().getColumn(12).setMaxWidth(35);
        
        
        // Every column shares one MiRenderer instance.
        tCotizacion.getColumnModel().getColumn(0).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(1).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(2).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(3).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(4).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(5).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(6).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(7).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(8).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(9).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(10).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(11).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(12).setCellRenderer(miRen);
    }

    // The action bodies run through the around advice of ActionAspect
    @Action
    public void formato() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure1(os)).linkClosureAndJoinPoint(69648));
    }
    
    @Action
    public void formatox() {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure3(os)).linkClosureAndJoinPoint(69648));
    }
    
    @Action
    public void descuento() {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure5(os)).linkClosureAndJoinPoint(69648));
    }

    /**
     * "descuentox" is also the permission name descuentoClick checks before it asks for
     * authorization.
     */
    @Action
    public void descuentox() {
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure7(os)).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: the "descuento" permission is checked first, then an empty quote ends here,
     * then the selected cell is read before any dialog can change the selection.
     */
    public void descuentoClick() {
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "descuento")) {
            return;
        }
        if (listaDetalle.isEmpty()) {
            return;
        }
        ren = tCotizacion.getSelectedRow();
        int c = tCotizacion.getSelectedColumn();
        // Header text of the selected column, or "" when no column is selected; it is handed to
        // the row discount dialog.
        String col = "";
        if (c != -1) {
            col = tCotizacion.getTableHeader().getColumnModel().getColumn(c).getHeaderValue().toString();
        }
        // Without the "descuentox" permission, the discount goes ahead only if DUsuAutenticar
        // authorizes "descuento".
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "descuentox") && !DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "descuento", true, getEntityManagerFactory())) {
            return;
        }
        if (ren == -1) {
            // Both discount dialogs are created on first use and then reused.
            if (dDesG == null) {
                dDesG = new DDescuentoGeneralCot(getMainFrame(), true, this);
            }
            dDesG.abrir();
            calcularTotales();
            return;
        }
        if (dDes == null) {
            dDes = new DDescuentoCot(getMainFrame(), true, this);
        }
        ArticuloCotizacion ac = listaDetalle.get(ren);
        BigDecimal precioBase = new BigDecimal(0);
        BigDecimal precioMonBase = new BigDecimal(0);
        if(ac.getDetalleCot()!=null){
            if(monedaCot.getMonId().intValue()==1){
                precioBase = ac.getPrecioNorCon();
            }else{
                precioMonBase = ac.getMonPrecioNorCon();
            }
        }else{
            if(monedaCot.getMonId().intValue()==1){
                precioBase = ac.getPrecioNorCon();
            }else{
                precioMonBase = ac.getMonPrecioNorCon(); 
            }
        }
        // The dialog gets the row's normal price in the base currency when the quote currency has
        // id 1, and in the quote currency otherwise.
        if (monedaCot.getMonId().intValue() == 1) {
            dDes.abrir(ren, precioBase, col);
        } else {
            dDes.abrir(ren, precioMonBase, col);
        }
        calcularTotales();
    }

    @Action
    public void vendedor() {
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure9(os)).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void checador() {
        JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure11(os)).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void bascula() {
        JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure13(os)).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void importe() {
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure15(os)).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void importex() {
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure17(os)).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void fecha() {
        JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure19(os)).linkClosureAndJoinPoint(69648));
    }

    //metodo para editar el precio de un renglon de la tabla
    public void editarPrecio(int i, BigDecimal pre) {
        ArticuloCotizacion ac = listaDetalle.get(i);
        // Unit prices are rounded to the decimals of VentaConf id 1. Importes are always rounded
        // to 2 places.
        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
        
        if(monedaCot.getMonId().intValue()==1){
            
        ac.setPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
        ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                
        calcularDescuento(ac);
        calcularUtilidad(ac);
        calcularMonedaIndividual(ac, dec);
        calcularPreciosEImportes(ac);
       
          
        }else{
        //el precio capturado esta en la moneda de la cotizacion y se convierte a precioCon
        BigDecimal pre2 = pre.multiply(monedaCot.getTipoCambio()).setScale( dec, RoundingMode.HALF_UP);
        
        ac.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
        ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        
        calcularDescuento(ac);
        calcularUtilidad(ac);
        
        // The captured value is kept as the quote-currency price, so it is not derived back from
        // precioCon and does not pick up the rounding error of the conversion.
        ac.getDetalleCot().setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
        ac.getDetalleCot().setMonImporteCon(ac.getCantidad().multiply(ac.getDetalleCot().getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        
        calcularPreciosEImportes(ac);
        
                
        }
        calcularTotales();
        // The rows are copied before clear(); clearing first would leave nothing to pass to
        // setListaDetalle.
        List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tCotizacion.requestFocusInWindow();
        // The edited row is selected again after the list is reloaded.
        tCotizacion.getSelectionModel().setSelectionInterval(i, i);
    }

    //metodo para aplicar descuento en tabla
    public void editarDescuento(int i, BigDecimal desc) {
        ArticuloCotizacion ac = listaDetalle.get(i);
        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
        if(ac.getDetalleCot()==null){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            ac.setPrecioCon(pre);
            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            // A zero or negative desc still sets the price but records no discount. A negative
            // desc raises the price above the normal price.
            if(desc.compareTo(BigDecimal.ZERO)>0){
                // descTotal is cantidad times the per-unit reduction and is not rounded.
                ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                ac.setDescuentoPorcentaje(desc);
            }else{
                ac.setDescTotal(BigDecimal.ZERO);
                ac.setDescuentoPorcentaje(BigDecimal.ZERO);
            }
                
            
        calcularMonedaIndividual(ac, dec);
        }else if (ac.getArticulo().getTipo() == 0 && !ac.getArticulo().getClave().equals("ARTCOMRPS") && !ac.getArticulo().getClave().equals("ARTMONPTS") && !ac.getArticulo().getClave().contains("ARTNCR") &&  !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento()) ){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            ac.setPrecioCon(pre);
            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            if(desc.compareTo(BigDecimal.ZERO)>0){
                ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                ac.setDescuentoPorcentaje(desc);
            }else{
                ac.setDescTotal(BigDecimal.ZERO);
                ac.setDescuentoPorcentaje(BigDecimal.ZERO);
            }
            
                
    
        calcularMonedaIndividual(ac, dec);
       }
      calcularUtilidad(ac);
       calcularPreciosEImportes(ac);
       calcularTotales();

       List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
       lDet.addAll(listaDetalle);
       listaDetalle.clear();
       setListaDetalle(lDet);
       // Focus goes back to the clave field so the next artículo can be entered.
       tfClave.requestFocusInWindow();
               
    }

    //metodo aplicador de descuento general
    public void aplicarDescuentoGeneral(BigDecimal desc) {
       
       int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
       for (ArticuloCotizacion ac : listaDetalle) {
        if(ac.getDetalleCot()==null){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            ac.setPrecioCon(pre);
            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            if(desc.compareTo(BigDecimal.ZERO)>0){
                ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                ac.setDescuentoPorcentaje(desc);
            }else{
                ac.setDescTotal(BigDecimal.ZERO);
                ac.setDescuentoPorcentaje(BigDecimal.ZERO);
            }
                
        calcularMonedaIndividual(ac, dec);
        calcularUtilidad(ac);
        
       }else{
        if (ac.getArticulo().getTipo() == 0 && !ac.getArticulo().getClave().equals("ARTCOMRPS") && !ac.getArticulo().getClave().equals("ARTMONPTS") && !ac.getArticulo().getClave().contains("ARTNCR") &&  !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento()) ){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
                       ac.setPrecioCon(pre);
                       ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                       if(desc.compareTo(BigDecimal.ZERO)>0){
                           ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                           ac.setDescuentoPorcentaje(desc);
                       }else{
                           ac.setDescTotal(BigDecimal.ZERO);
                           ac.setDescuentoPorcentaje(BigDecimal.ZERO);
                       }
                           
                       
               
        calcularMonedaIndividual(ac, dec);
       calcularUtilidad(ac);
       }
       }
       }
       
       calcularTotales();

       List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
       lDet.addAll(listaDetalle);
       listaDetalle.clear();
       setListaDetalle(lDet);
       tfClave.requestFocusInWindow();
    }

    /**
     * Example: precioCon 200.00 at tipo de cambio 20 with dec 2 gives monPrecioCon 10.00.
     * monImporteCon is not rounded. A zero tipo de cambio throws ArithmeticException.
     */
    private void calcularMonedaIndividual(ArticuloCotizacion ac, int dec) {
       
        ac.setMonPrecioCon(ac.getPrecioCon().divide(monedaCot.getTipoCambio(), dec, RoundingMode.HALF_UP));
        ac.setMonImporteCon(ac.getCantidad().multiply(ac.getMonPrecioCon()));
        ac.setMonPrecioCompra(ac.getPrecioCompra().divide(monedaCot.getTipoCambio(),dec, RoundingMode.HALF_UP));
        
        
        
    }

 
    @Action
    public void nuevo() {
        JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.around(((AroundClosure) new PCotizacion$AjcClosure21(os)).linkClosureAndJoinPoint(69648));
    }
}
