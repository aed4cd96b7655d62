/*
 * Wraps one quotation row around either a DetalleCot or a DetalleCotPre. Each property reads and
 * writes the wrapped detail through d(). Setters for the values shown in the table fire property
 * changes. Changing the amount also fires "importeVenta" for total recalculation. For a
 * prearticulo, getArticulo builds a stand-alone Articulo and caches it until the detail points to
 * a different PreArticulo. sinGravar and imagen are held here, not in the detail.
 */
package jalralio.smodulos;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jalralio.selemento.LazyElement;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleBase;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.PreArticulo;
import jalralio.smodulos.util.Calculador;

/**
 * Un renglon de la cotizacion, sobre un DetalleCot (articulo) o un DetalleCotPre (prearticulo):
 * sus propiedades son las del renglon. Cuando cambia el importe avisa "importeVenta", con el que
 * el panel recalcula los totales.
 */
public class ArticuloCotizacion {

    /**
     * Listeners added through addPropertyChangeListener receive every event fired by the setters.
     */
    private final PropertyChangeSupport cambios = new PropertyChangeSupport(this);
    private final Calculador calc = new Calculador();
    /**
     * Exactly one of these two is non-null, set by the constructor used. d(), getImpuestoList and
     * the other branches depend on this.
     */
    private DetalleCot detalleCot;
    private DetalleCotPre detalleCotPre;
    // El articulo de un prearticulo y el prearticulo con que se hizo
    private Articulo articuloPre;
    /**
     * Acts as the cache key for articuloPre. It is compared by reference, not by equals.
     */
    private PreArticulo preArticulo;
    private boolean sinGravar;
    private boolean imagen;

    /**
     * iniciar runs after the detail is stored, because it reads the tax list and images through
     * that detail.
     */
    public ArticuloCotizacion(DetalleCot detalleCot) {
        this.detalleCot = detalleCot;
        iniciar();
    }

    public ArticuloCotizacion(DetalleCotPre detalleCotPre) {
        this.detalleCotPre = detalleCotPre;
        iniciar();
    }

    private void iniciar() {
        // sinGravar is true when gravaImpuesto reports that the row's tax list carries no tax. The
        // field is set directly, so no event fires during construction.
        sinGravar = !calc.gravaImpuesto(getImpuestoList());
        imagen = tieneImagen();
    }

    /**
     * Returns whichever detail is set. The detail getters and setters below are reached through
     * the common DetalleBase type.
     */
    private DetalleBase d() {
        return detalleCot != null ? detalleCot : detalleCotPre;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        cambios.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        cambios.removePropertyChangeListener(listener);
    }

    public DetalleCot getDetalleCot() {
        return detalleCot;
    }

    public DetalleCotPre getDetalleCotPre() {
        return detalleCotPre;
    }

    /**
     * El articulo del renglon. El de un prearticulo se arma como lo hace el panel: precios sin
     * impuestos a los decimales de la venta, solo precio1, factor 1, sin paquetes ni IEPS.
     */
    public Articulo getArticulo() {
        if (detalleCot != null) {
            return detalleCot.getArticulo();
        }
        // On the first call preArticulo is null, so the Articulo is built. Later it is rebuilt
        // only when the detail holds a different PreArticulo object. Changes made inside the same
        // object are not reflected in articuloPre.
        if (preArticulo != detalleCotPre.getPreArticulo()) {
            preArticulo = detalleCotPre.getPreArticulo();
            // The number of decimals comes from configuration record 1 and is read again on every
            // rebuild.
            VentaConfController vcc = new VentaConfController();
            vcc.setEntityManagerFactory(LazyElement.getEntityManagerFactory());
            int dec = vcc.find(1).getDecimales();
            Articulo a = new Articulo();
            a.setClave(preArticulo.getClave());
            a.setDescripcion(preArticulo.getDescripcion());
            // The prearticulo's sale and purchase prices include taxes, so taxes are removed from
            // them with IEPS off and a zero cuota.
            a.setPrecio1(calc.calcularPrecioSinImpuestos(preArticulo.getPrecioVenta(), preArticulo.getImpuestoList(), false, BigDecimal.ZERO, dec));
            a.setPrecio2(BigDecimal.ZERO);
            a.setPrecio3(BigDecimal.ZERO);
            a.setPrecio4(BigDecimal.ZERO);
            a.setPrecioCompra(calc.calcularPrecioSinImpuestos(preArticulo.getPrecioCompra(), preArticulo.getImpuestoList(), false, BigDecimal.ZERO, dec));
            // The average purchase price is set equal to the purchase price without taxes.
            a.setPreCompraProm(a.getPrecioCompra());
            a.setImpuestoList(preArticulo.getImpuestoList());
            a.setPaqueteList(new ArrayList<>());
            a.setPaqueteList1(new ArrayList<>());
            a.setFactor(BigDecimal.ONE);
            a.setCaracteristicas(" ");
            a.setExistencia(BigDecimal.ZERO);
            a.setCuotaIeps(BigDecimal.ZERO);
            articuloPre = a;
        }
        return articuloPre;
    }

    public boolean getIepsActivo() {
        return getArticulo().getIepsActivo();
    }

    public BigDecimal getCuotaIeps() {
        return getArticulo().getCuotaIeps();
    }

    public List<Impuesto> getImpuestoList() {
        // This is the row's own tax list, kept in the detail. It can differ from the articulo's
        // list.
        return detalleCot != null ? detalleCot.getImpuestoList() : detalleCotPre.getImpuestoList();
    }

    public void setImpuestoList(List<Impuesto> impuestoList) {
        if (detalleCot != null) {
            detalleCot.setImpuestoList(impuestoList);
        } else {
            detalleCotPre.setImpuestoList(impuestoList);
        }
    }

    private boolean tieneImagen() {
        // A prearticulo row reads images from its PreArticulo directly, because the Articulo built
        // in getArticulo carries no images.
        return !(detalleCot != null ? getArticulo().getImagenList() : detalleCotPre.getPreArticulo().getImagenList()).isEmpty();
    }

    /** Vuelve a ver si el articulo o prearticulo del renglon tiene imagenes. */
    public void refreshImage() {
        // An "imagen" event fires only when the result differs from the stored value.
        setImagen(tieneImagen());
    }

    public boolean getImagen() {
        return imagen;
    }

    public void setImagen(boolean imagen) {
        boolean anterior = this.imagen;
        this.imagen = imagen;
        cambios.firePropertyChange("imagen", anterior, imagen);
    }

    public boolean getSinGravar() {
        return sinGravar;
    }

    public void setSinGravar(boolean sinGravar) {
        boolean anterior = this.sinGravar;
        this.sinGravar = sinGravar;
        cambios.firePropertyChange("sinGravar", anterior, sinGravar);
    }

    // Las propiedades que muestra la tabla avisan sus cambios; las demas son las del detalle

    public BigDecimal getCantidad() { return d().getCantidad(); }
    /**
     * Each setter reads the old value, writes the detail, then fires. PropertyChangeSupport sends
     * nothing when the old and new values are equal and non-null.
     */
    public void setCantidad(BigDecimal v) { BigDecimal a = getCantidad(); d().setCantidad(v); cambios.firePropertyChange("cantidad", a, v); }
    public String getDescripcion() { return d().getDescripcion(); }
    public void setDescripcion(String v) { String a = getDescripcion(); d().setDescripcion(v); cambios.firePropertyChange("descripcion", a, v); }
    public BigDecimal getUtilidad() { return d().getUtilidad(); }
    public void setUtilidad(BigDecimal v) { BigDecimal a = getUtilidad(); d().setUtilidad(v); cambios.firePropertyChange("utilidad", a, v); }
    public BigDecimal getPrecioCon() { return d().getPrecioCon(); }
    public void setPrecioCon(BigDecimal v) { BigDecimal a = getPrecioCon(); d().setPrecioCon(v); cambios.firePropertyChange("precioCon", a, v); }
    public BigDecimal getMonPrecioCompra() { return d().getMonPrecioCompra(); }
    public void setMonPrecioCompra(BigDecimal v) { BigDecimal a = getMonPrecioCompra(); d().setMonPrecioCompra(v); cambios.firePropertyChange("monPrecioCompra", a, v); }
    public BigDecimal getMonPrecioCon() { return d().getMonPrecioCon(); }
    public void setMonPrecioCon(BigDecimal v) { BigDecimal a = getMonPrecioCon(); d().setMonPrecioCon(v); cambios.firePropertyChange("monPrecioCon", a, v); }
    public BigDecimal getMonImporteCon() { return d().getMonImporteCon(); }
    public void setMonImporteCon(BigDecimal v) { BigDecimal a = getMonImporteCon(); d().setMonImporteCon(v); cambios.firePropertyChange("monImporteCon", a, v); }

    /** El porcentaje de descuento; la tabla lo lee como descPorcentaje. */
    public BigDecimal getDescuentoPorcentaje() { return d().getDescPorcentaje(); }
    public BigDecimal getDescPorcentaje() { return d().getDescPorcentaje(); }
    /**
     * The event is named descPorcentaje, not descuentoPorcentaje, so listeners bound to the
     * property the table reads are notified.
     */
    public void setDescuentoPorcentaje(BigDecimal v) { BigDecimal a = getDescPorcentaje(); d().setDescPorcentaje(v); cambios.firePropertyChange("descPorcentaje", a, v); }

    public BigDecimal getImporteCon() {
        return d().getImporteCon();
    }

    /** Cambia el importe; si cambia su valor, avisa tambien "importeVenta". */
    public void setImporteCon(BigDecimal importeCon) {
        // The two events compare differently. From 10.0 to 10.00, "importeCon" fires because
        // equals also compares scale, but "importeVenta" does not, because compareTo gives 0. When
        // the old value is null, both fire.
        BigDecimal anterior = getImporteCon();
        d().setImporteCon(importeCon);
        cambios.firePropertyChange("importeCon", anterior, importeCon);
        if (anterior == null || anterior.compareTo(importeCon) != 0) {
            cambios.firePropertyChange("importeVenta", anterior, importeCon);
        }
    }

    /**
     * The properties from here down fire no events. Changing them through this class does not
     * refresh any bound view.
     */
    public String getClave() { return d().getClave(); }
    public String getUnidad() { return d().getUnidad(); }
    public int getOrden() { return d().getOrden(); }
    public BigDecimal getPrecioCompra() { return d().getPrecioCompra(); }
    public BigDecimal getImporteCompra() { return d().getImporteCompra(); }
    public void setImporteCompra(BigDecimal v) { d().setImporteCompra(v); }
    public BigDecimal getDiferencia() { return d().getDiferencia(); }
    public void setDiferencia(BigDecimal v) { d().setDiferencia(v); }
    public BigDecimal getDescTotal() { return d().getDescTotal(); }
    public void setDescTotal(BigDecimal v) { d().setDescTotal(v); }
    public BigDecimal getPrecioSin() { return d().getPrecioSin(); }
    public void setPrecioSin(BigDecimal v) { d().setPrecioSin(v); }
    public BigDecimal getPrecioNorSin() { return d().getPrecioNorSin(); }
    public void setPrecioNorSin(BigDecimal v) { d().setPrecioNorSin(v); }
    public BigDecimal getPrecioNorCon() { return d().getPrecioNorCon(); }
    public void setPrecioNorCon(BigDecimal v) { d().setPrecioNorCon(v); }
    public BigDecimal getImporteSin() { return d().getImporteSin(); }
    public void setImporteSin(BigDecimal v) { d().setImporteSin(v); }
    public BigDecimal getImporteNorSin() { return d().getImporteNorSin(); }
    public void setImporteNorSin(BigDecimal v) { d().setImporteNorSin(v); }
    public BigDecimal getImporteNorCon() { return d().getImporteNorCon(); }
    public void setImporteNorCon(BigDecimal v) { d().setImporteNorCon(v); }
    public BigDecimal getMonPrecioSin() { return d().getMonPrecioSin(); }
    public void setMonPrecioSin(BigDecimal v) { d().setMonPrecioSin(v); }
    public BigDecimal getMonPrecioNorSin() { return d().getMonPrecioNorSin(); }
    public void setMonPrecioNorSin(BigDecimal v) { d().setMonPrecioNorSin(v); }
    public BigDecimal getMonPrecioNorCon() { return d().getMonPrecioNorCon(); }
    public void setMonPrecioNorCon(BigDecimal v) { d().setMonPrecioNorCon(v); }
    public BigDecimal getMonImporteSin() { return d().getMonImporteSin(); }
    public void setMonImporteSin(BigDecimal v) { d().setMonImporteSin(v); }
    public BigDecimal getMonImporteNorSin() { return d().getMonImporteNorSin(); }
    public void setMonImporteNorSin(BigDecimal v) { d().setMonImporteNorSin(v); }
    public BigDecimal getMonImporteNorCon() { return d().getMonImporteNorCon(); }
    public void setMonImporteNorCon(BigDecimal v) { d().setMonImporteNorCon(v); }
}
