package jalralio.secotizacion;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPK;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.DetalleCotPrePK;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.smodulos.jpa.PreArticulo;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;

/**
 * Quotation panel. Each added article or pre-article becomes a DetalleCot or DetalleCotPre line
 * that is persisted at once and shown as an ArticuloCotizacion, with this panel listening to its
 * changes.
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {

    private Cliente cliente;
    Cotizacion cotizacion;
    private CotizacionController cotizacionController = new CotizacionController();
    
    List<ArticuloCotizacion> listaDetalle = new ArrayList<ArticuloCotizacion>();    
    private Calculador calc = new Calculador();
    VentaConfController ventaConfController = new VentaConfController();
    private JTable tCotizacion;
    private JTextField tfClave;

    @Override
    public void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant, boolean solCan, Lote lot, NotaCredito not) {

        // Rebuilds the quantity from its double value, which resets its scale, e.g. 1.500 becomes
        // 1.5 and 3 becomes 3.0, before it enters the products below.
        cant = BigDecimal.valueOf(cant.doubleValue());

        // Only articles of type 0 can be quoted. Any other type is refused with a message and
        // nothing changes.
        if (a.getArticulo().getTipo() != 0) {
            JOptionPane.showMessageDialog(getMainFrame(), "No se puede agregar este artículo a la " + Propiedades.properties.COTIZACION.getSingular(), "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        for (int i = 0; i < listaDetalle.size(); i++) {
            Articulo art = listaDetalle.get(i).getArticulo();
            // The existing line is rebuilt as an ArticuloAuxiliar with the client's price level so
            // equals can find a repeat of the incoming article. A repeat adds to that line's
            // quantity instead of creating a second line.
            ArticuloAuxiliar aa = new ArticuloAuxiliar(art, cliente.getPrecio(), ventaConfController.find(1).getDecimales());
            if (aa != null && aa.equals(a)) {
                ArticuloCotizacion ac = listaDetalle.get(i);
                // Only a line that has a DetalleCot is updated. A match without one just returns
                // focus to the key field.
                if (ac.getDetalleCot() != null) {
                    DetalleCot dc = ac.getDetalleCot();
                    dc.setCantidad(dc.getCantidad().add(cant));
                    // Both amounts are recomputed from unit price times the new total quantity,
                    // not by adding to the old amount, e.g. 3 × 10.335 = 31.005, rounded to 31.01.
                    dc.setImporteCompra(dc.getPrecioCompra().multiply(dc.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dc.setImporteCon(dc.getPrecioCon().multiply(dc.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dc.setCaracteristicas(a.getArticulo().getCaracteristicas());
                    dc.setImpuestoList(a.getArticulo().getImpuestoList());
                    calcularDescuento(ac);
                    verificarMayoreo(i, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
                    calcularMonedaIndividual(ac, 2);
                    // setListaDetalle gets a new list holding the same lines, not the field's own
                    // instance.
                    List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                }
                tfClave.requestFocusInWindow();
                tfClave.selectAll();
                return;
            }
        }
        // Placement follows getAgregarInicio, the same rule used for listaDetalle below, which
        // keeps the two lists aligned.
        if (ventaConfController.find(1).getAgregarInicio()) {
            listaArticulos.add(0, a);
        } else {
            listaArticulos.add(a);
        }

        //Agregar articulo a la cotizacion en base de datos
        VentaConf conf = ventaConfController.find(1);
        Articulo art = a.getArticulo();
        // Unit purchase cost is the average purchase price split by the factor at 2 decimals, then
        // taxes are added, e.g. 100.00 / 12 = 8.33. A zero factor throws ArithmeticException here.
        BigDecimal preCom = calc.calcularPrecioConImpuestos(art.getPreCompraProm().divide(art.getFactor(), 2, RoundingMode.HALF_UP),
                art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), 2);
        // Position is listaDetalle.size() + 1, taken before the new line is added, so a first line
        // gets 1. Both amounts are rounded half up to 2 decimals.
        DetalleCot dc = new DetalleCot(new DetalleCotPK(cotizacion.getCotId(), art.getArtId()), art.getClave(), art.getDescripcion(), cant, art.getUnidad1().getNombre(), preCom, a.getPrecioSel(), preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP), a.getPrecioSel().multiply(cant).setScale(2, RoundingMode.HALF_UP), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, listaDetalle.size() + 1);
        // Difference is sale amount minus purchase amount, e.g. 31.01 - 25.00 = 6.01.
        dc.setDiferencia(dc.getImporteCon().subtract(dc.getImporteCompra()));
        dc.setArticulo(art);
        dc.setImpuestoList(art.getImpuestoList());
        dc.setCaracteristicas(art.getCaracteristicas());

        EntityManager em = cotizacionController.getEntityManager();
        // The line is committed in its own transaction before it joins the quotation's list and
        // the table. With no EntityManager, nothing is persisted and no table row is added.
        if (em != null) {
            //persistimos linea de detalle            
            em.getTransaction().begin();
            em.persist(dc);
            em.getTransaction().commit();
            cotizacion.getDetalleCotList().add(dc);
            List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            lDet.addAll(listaDetalle);
            ArticuloCotizacion ac = new ArticuloCotizacion(dc);
            calcularMonedaIndividual(ac, 2);
            calcularPreciosEImportes(ac);
            calcularDescuento(ac);
            ac.addPropertyChangeListener(this);
            if (ventaConfController.find(1).getAgregarInicio()) {
                lDet.add(0, ac);
            } else {
                lDet.add(ac);
            }

            listaDetalle.clear();
            setListaDetalle(lDet);
        }

        imagenArticulo(art);
        // The index given to verificarMayoreo is where the new line was placed: 0 when adding at
        // the start, otherwise the last row.
        if (ventaConfController.find(1).getAgregarInicio()) {
            verificarMayoreo(0, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        } else {
            verificarMayoreo(listaDetalle.size() - 1, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        }
        // A zero purchase price gives zero utilidad, and calcularMargen is not called.
        if (dc.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0) {
            dc.setUtilidad(BigDecimal.ZERO);
        } else {
            dc.setUtilidad(calc.calcularMargen(dc.getPrecioCon().setScale(2, RoundingMode.HALF_UP), dc.getPrecioCompra().setScale(2, RoundingMode.HALF_UP), BigDecimal.ONE, 2, getEntityManagerFactory()));
        }
        calcularTotales();

        if (tCotizacion.getRowCount() > 0) {
            // Deferred to the event queue so the row rectangle is read after the table has taken
            // the new list.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (ventaConfController.find(1).getAgregarInicio()) {
                        Rectangle r = tCotizacion.getCellRect(0, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    } else {
                        Rectangle r = tCotizacion.getCellRect(tCotizacion.getRowCount() - 1, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    }

                }
            });
        }
        tfClave.requestFocusInWindow();
        tfClave.selectAll();
    }

    /**
     * Same flow as agregarArticulo for a pre-article, except that any article type is accepted and
     * the line is a DetalleCotPre.
     */
    @Override
    public void agregarPreArticuloAux(PreArticuloAuxiliar pre, BigDecimal cant) {

        cant = BigDecimal.valueOf(cant.doubleValue());

        // Matching walks listaArticulos but edits listaDetalle.get(i), so both lists must keep the
        // same order and length.
        for (int i = 0; i < listaArticulos.size(); i++) {
            Object o = listaArticulos.get(i);
            PreArticuloAuxiliar pa = null;
            if (o instanceof PreArticuloAuxiliar) {
                pa = (PreArticuloAuxiliar) o;
            }
            if (pa != null && pa.equals(pre)) {
                ArticuloCotizacion ac = listaDetalle.get(i);
                if (ac.getDetalleCotPre() != null) {
                    DetalleCotPre dcp = ac.getDetalleCotPre();
                    dcp.setCantidad(dcp.getCantidad().add(cant));
                    dcp.setImporteCompra(dcp.getPrecioCompra().multiply(dcp.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dcp.setImporteCon(dcp.getPrecioCon().multiply(dcp.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dcp.setImpuestoList(pre.getPreArticulo().getImpuestoList());
                    calcularMonedaIndividual(ac, 2);
                    calcularPreciosEImportes(ac);
                    List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                }
                tfClave.requestFocusInWindow();
                tfClave.selectAll();
                return;
            }

        }
        if (ventaConfController.find(1).getAgregarInicio()) {
            listaArticulos.add(0, pre);
        } else {
            listaArticulos.add(pre);
        }
        PreArticulo preArt = pre.getPreArticulo();
        // Pre-articles are priced without IEPS, using false and a zero cuota.
        BigDecimal preCom = calc.calcularPrecioConImpuestos(preArt.getPrecioCompra().divide(preArt.getFactor(), 2, RoundingMode.HALF_UP),
                preArt.getImpuestoList(), false, BigDecimal.ZERO, 2);
        DetalleCotPre dcp = new DetalleCotPre(new DetalleCotPrePK(cotizacion.getCotId(), preArt.getParId()),
                preArt.getClave(), preArt.getDescripcion(), cant, preArt.getUnidad1().getNombre(), preCom, pre.getPrecioNeto(), preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP), pre.getPrecioNeto().multiply(cant).setScale(2, RoundingMode.HALF_UP), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, listaDetalle.size() + 1);
        dcp.setDiferencia(dcp.getImporteCon().subtract(dcp.getImporteCompra()));
        dcp.setPreArticulo(preArt);
        dcp.setCaracteristicas(pre.getPreArticulo().getCaracteristicas());
        dcp.setImpuestoList(pre.getPreArticulo().getImpuestoList());
        if (dcp.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0) {
            dcp.setUtilidad(BigDecimal.ZERO);
        } else {
            dcp.setUtilidad(calc.calcularMargen(dcp.getPrecioCon().setScale(2, RoundingMode.HALF_UP), dcp.getPrecioCompra().setScale(2, RoundingMode.HALF_UP), BigDecimal.ONE, 2, getEntityManagerFactory()));
        }

        EntityManager em = cotizacionController.getEntityManager();
        if (em != null) {
            //persistimos linea de detalle            
            em.getTransaction().begin();
            em.persist(dcp);
            em.getTransaction().commit();
            cotizacion.getDetalleCotPreList().add(dcp);
            List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            lDet.addAll(listaDetalle);
            ArticuloCotizacion ac = new ArticuloCotizacion(dcp);
            ac.addPropertyChangeListener(this);
            calcularPreciosEImportes(ac);
            calcularMonedaIndividual(ac, 2);
            if (ventaConfController.find(1).getAgregarInicio()) {
                lDet.add(0, ac);

            } else {
                lDet.add(ac);
            }
            listaDetalle.clear();
            setListaDetalle(lDet);
        }

        calcularTotales();

        if (ventaConfController.find(1).getAgregarInicio()) {
            verificarMayoreo(0, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        } else {
            verificarMayoreo(listaDetalle.size() - 1, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        }

        if (tCotizacion.getRowCount() > 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (ventaConfController.find(1).getAgregarInicio()) {
                        Rectangle r = tCotizacion.getCellRect(0, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    } else {
                        Rectangle r = tCotizacion.getCellRect(tCotizacion.getRowCount() - 1, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    }

                }
            });
        }
        tfClave.requestFocusInWindow();
        tfClave.selectAll();
    }

    /**
     * Holds ArticuloAuxiliar and PreArticuloAuxiliar entries mixed, in the same order and at the
     * same indexes as listaDetalle, because agregarPreArticuloAux finds a match here and then
     * reads the line at that index in listaDetalle.
     */
    private List<Object> listaArticulos = new ArrayList<Object>();

    private List<Cotizacion> listaCotizaciones = new ArrayList<Cotizacion>();

    public List<Cotizacion> getListaCotizaciones() {
        return listaCotizaciones;
    }

    public void setListaCotizaciones(List<Cotizacion> listaCotizaciones) {
        List<Cotizacion> oldListaCotizaciones = this.listaCotizaciones;
        this.listaCotizaciones = listaCotizaciones;
        firePropertyChange("listaCotizaciones", oldListaCotizaciones, listaCotizaciones);
    }

    /**
     * Builds an unsaved Articulo from a pre-article. Sale and purchase prices are stripped of
     * taxes at the configured decimals. Only precio1 is set and levels 2 to 4 are zero. Factor 1
     * keeps the price per unit. Empty package lists are set, not null.
     */
    public Articulo convertPreArticulToArticulo(PreArticulo preArticulo) {
        Articulo artRet = new Articulo();
        artRet.setDescripcion(preArticulo.getDescripcion());
        artRet.setPrecio1(calc.calcularPrecioSinImpuestos(preArticulo.getPrecioVenta(), preArticulo.getImpuestoList(), false, BigDecimal.ZERO, ventaConfController.find(1).getDecimales()));
        artRet.setPrecio2(BigDecimal.ZERO);
        artRet.setPrecio3(BigDecimal.ZERO);
        artRet.setPrecio4(BigDecimal.ZERO);
        artRet.setPrecioCompra(calc.calcularPrecioSinImpuestos(preArticulo.getPrecioCompra(), preArticulo.getImpuestoList(), false, BigDecimal.ZERO, ventaConfController.find(1).getDecimales()));
        artRet.setPreCompraProm(artRet.getPrecioCompra());
        artRet.setImpuestoList(preArticulo.getImpuestoList());
        artRet.setPaqueteList(new ArrayList<>());
        artRet.setPaqueteList1(new ArrayList<>());
        artRet.setFactor(BigDecimal.ONE);
        artRet.setCaracteristicas(" ");
        artRet.setExistencia(BigDecimal.ZERO);
        return artRet;
    }

    /**
     * @return the cotizacion
     */
    public Cotizacion getCotizacion() {
        return cotizacion;
    }
    

    /**
     * Returns which price level, 1 to 4, equals precioNorSin when both are rounded to 2 decimals.
     * Levels are tried in order, so equal levels give the lowest number. compareTo ignores scale,
     * so 10.5 matches 10.50. When nothing matches or precioNorSin is null, the result is 1.
     */
    private int calcularNumeroPrecio(ArticuloCotizacion ac) {
        int numArt = 1;
        System.out.println("PrecioNorSin: "+ac.getPrecioNorSin());
        System.out.println("Precio 1: "+ac.getArticulo().getPrecio1().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Precio 2: "+ac.getArticulo().getPrecio2().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Precio 3: "+ac.getArticulo().getPrecio3().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Precio 4: "+ac.getArticulo().getPrecio4().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Descuento: "+ac.getDescTotal());
        if (ac.getPrecioNorSin() != null) {
            if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio1().setScale(2, RoundingMode.HALF_UP))== 0) {
                numArt = 1;
            } else if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio2().setScale(2, RoundingMode.HALF_UP)) == 0) {
                numArt = 2;
            } else if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio3().setScale(2, RoundingMode.HALF_UP)) == 0) {
                numArt = 3;
            } else if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio4().setScale(2, RoundingMode.HALF_UP)) == 0) {
                numArt = 4;
            }
        } else {
            System.out.println("Descuento mayor a 0");
        }
        return numArt;
    }
}
