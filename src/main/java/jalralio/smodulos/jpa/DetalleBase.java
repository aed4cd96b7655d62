/*
 * Holds the columns shared by both kinds of quotation row, which JPA maps into each subclass's own
 * table, while each subclass adds its own key and links. The amounts come in families: purchase,
 * sale without taxes, sale with taxes, and the Nor versions of the sale figures. Each family has a
 * unit price and a line amount, and most are repeated in the quotation currency under mon*. The
 * constructor fills only the purchase and with-tax values, so caracteristicas and the Sin, Nor and
 * mon* fields stay null until setters or copiarDe fill them.
 */
package jalralio.smodulos.jpa;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import javax.persistence.MappedSuperclass;

/**
 * Lo comun a los renglones de una cotizacion (DetalleCot y DetalleCotPre): cantidad, precios e
 * importes sin y con impuestos, los normales (antes de descuento), los de compra y los mismos en
 * la moneda de la cotizacion (mon*, nulos mientras no se calculan), y el orden del renglon.
 */
@MappedSuperclass
public abstract class DetalleBase extends Entidad {

    /**
     * The code and description are stored on the row itself rather than read through a relation,
     * so they keep whatever value was set here.
     */
    private String clave;
    private String descripcion;
    private BigDecimal cantidad;
    private String unidad;
    private String caracteristicas;
    /**
     * orden is a primitive int, so a row that never had it set reads 0 rather than null.
     */
    private int orden;
    private BigDecimal precioCompra;
    private BigDecimal importeCompra;
    private BigDecimal precioSin;
    private BigDecimal precioCon;
    private BigDecimal precioNorSin;
    private BigDecimal precioNorCon;
    private BigDecimal importeSin;
    private BigDecimal importeCon;
    private BigDecimal importeNorSin;
    private BigDecimal importeNorCon;
    /**
     * These are the quotation-currency copies of the fields above; no constructor parameter fills
     * them.
     */
    private BigDecimal monPrecioCompra;
    private BigDecimal monPrecioSin;
    private BigDecimal monPrecioCon;
    private BigDecimal monPrecioNorSin;
    private BigDecimal monPrecioNorCon;
    private BigDecimal monImporteSin;
    private BigDecimal monImporteCon;
    private BigDecimal monImporteNorSin;
    private BigDecimal monImporteNorCon;
    /**
     * diferencia, utilidad and the two discount fields are stored exactly as given, and nothing in
     * this class derives them from the prices.
     */
    private BigDecimal diferencia;
    private BigDecimal utilidad;
    private BigDecimal descTotal;
    private BigDecimal descPorcentaje;

    protected DetalleBase() {
    }

    /**
     * The parameter order is precioCompra, precioCon, importeCompra, importeCon. Swapping two
     * BigDecimal arguments still compiles, so callers must follow this order exactly.
     */
    protected DetalleBase(String clave, String descripcion, BigDecimal cantidad, String unidad,
            BigDecimal precioCompra, BigDecimal precioCon, BigDecimal importeCompra,
            BigDecimal importeCon, BigDecimal diferencia, BigDecimal utilidad, BigDecimal descTotal,
            BigDecimal descPorcentaje, int orden) {
        this.clave = clave;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.unidad = unidad;
        this.precioCompra = precioCompra;
        this.precioCon = precioCon;
        this.importeCompra = importeCompra;
        this.importeCon = importeCon;
        this.diferencia = diferencia;
        this.utilidad = utilidad;
        this.descTotal = descTotal;
        this.descPorcentaje = descPorcentaje;
        this.orden = orden;
    }

    /** Copia a este renglon los datos de otro; la llave y las relaciones son de cada subclase. */
    public void copiarDe(DetalleBase otro) {
        // This works by reflection over the fields declared in DetalleBase itself. A field added
        // to this class is copied with no change here, and the key and link fields of DetalleCot
        // or DetalleCotPre are never touched.
        try {
            // Private fields are reachable without setAccessible because the reflective call is
            // made from DetalleBase itself. Because the fields belong to the common base, a
            // DetalleCotPre can be copied into a DetalleCot.
            for (Field f : DetalleBase.class.getDeclaredFields()) {
                // Values are shared by reference, which does no harm for String and BigDecimal
                // because both are immutable. orden is copied too, so the target takes the
                // source's position. If otro is null, the first f.get throws NullPointerException
                // before anything is written.
                f.set(this, f.get(otro));
            }
        } catch (IllegalAccessException e) {
            // The checked exception is rethrown unchecked so that callers need not declare it.
            // Fields copied before the failure stay copied.
            throw new IllegalStateException(e);
        }
    }

    /**
     * These are plain accessors that fire no change events, so listeners registered through
     * Entidad hear nothing from them.
     */
    public String getClave() { return clave; }
    public void setClave(String clave) { this.clave = clave; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public BigDecimal getCantidad() { return cantidad; }
    public void setCantidad(BigDecimal cantidad) { this.cantidad = cantidad; }
    public String getUnidad() { return unidad; }
    public void setUnidad(String unidad) { this.unidad = unidad; }
    public String getCaracteristicas() { return caracteristicas; }
    public void setCaracteristicas(String caracteristicas) { this.caracteristicas = caracteristicas; }
    public int getOrden() { return orden; }
    public void setOrden(int orden) { this.orden = orden; }
    public BigDecimal getPrecioCompra() { return precioCompra; }
    public void setPrecioCompra(BigDecimal precioCompra) { this.precioCompra = precioCompra; }
    public BigDecimal getImporteCompra() { return importeCompra; }
    public void setImporteCompra(BigDecimal importeCompra) { this.importeCompra = importeCompra; }
    public BigDecimal getPrecioSin() { return precioSin; }
    public void setPrecioSin(BigDecimal precioSin) { this.precioSin = precioSin; }
    public BigDecimal getPrecioCon() { return precioCon; }
    public void setPrecioCon(BigDecimal precioCon) { this.precioCon = precioCon; }
    public BigDecimal getPrecioNorSin() { return precioNorSin; }
    public void setPrecioNorSin(BigDecimal precioNorSin) { this.precioNorSin = precioNorSin; }
    public BigDecimal getPrecioNorCon() { return precioNorCon; }
    public void setPrecioNorCon(BigDecimal precioNorCon) { this.precioNorCon = precioNorCon; }
    public BigDecimal getImporteSin() { return importeSin; }
    public void setImporteSin(BigDecimal importeSin) { this.importeSin = importeSin; }
    public BigDecimal getImporteCon() { return importeCon; }
    public void setImporteCon(BigDecimal importeCon) { this.importeCon = importeCon; }
    public BigDecimal getImporteNorSin() { return importeNorSin; }
    public void setImporteNorSin(BigDecimal importeNorSin) { this.importeNorSin = importeNorSin; }
    public BigDecimal getImporteNorCon() { return importeNorCon; }
    public void setImporteNorCon(BigDecimal importeNorCon) { this.importeNorCon = importeNorCon; }
    public BigDecimal getMonPrecioCompra() { return monPrecioCompra; }
    public void setMonPrecioCompra(BigDecimal monPrecioCompra) { this.monPrecioCompra = monPrecioCompra; }
    public BigDecimal getMonPrecioSin() { return monPrecioSin; }
    public void setMonPrecioSin(BigDecimal monPrecioSin) { this.monPrecioSin = monPrecioSin; }
    public BigDecimal getMonPrecioCon() { return monPrecioCon; }
    public void setMonPrecioCon(BigDecimal monPrecioCon) { this.monPrecioCon = monPrecioCon; }
    public BigDecimal getMonPrecioNorSin() { return monPrecioNorSin; }
    public void setMonPrecioNorSin(BigDecimal monPrecioNorSin) { this.monPrecioNorSin = monPrecioNorSin; }
    public BigDecimal getMonPrecioNorCon() { return monPrecioNorCon; }
    public void setMonPrecioNorCon(BigDecimal monPrecioNorCon) { this.monPrecioNorCon = monPrecioNorCon; }
    public BigDecimal getMonImporteSin() { return monImporteSin; }
    public void setMonImporteSin(BigDecimal monImporteSin) { this.monImporteSin = monImporteSin; }
    public BigDecimal getMonImporteCon() { return monImporteCon; }
    public void setMonImporteCon(BigDecimal monImporteCon) { this.monImporteCon = monImporteCon; }
    public BigDecimal getMonImporteNorSin() { return monImporteNorSin; }
    public void setMonImporteNorSin(BigDecimal monImporteNorSin) { this.monImporteNorSin = monImporteNorSin; }
    public BigDecimal getMonImporteNorCon() { return monImporteNorCon; }
    public void setMonImporteNorCon(BigDecimal monImporteNorCon) { this.monImporteNorCon = monImporteNorCon; }
    public BigDecimal getDiferencia() { return diferencia; }
    public void setDiferencia(BigDecimal diferencia) { this.diferencia = diferencia; }
    public BigDecimal getUtilidad() { return utilidad; }
    public void setUtilidad(BigDecimal utilidad) { this.utilidad = utilidad; }
    public BigDecimal getDescTotal() { return descTotal; }
    public void setDescTotal(BigDecimal descTotal) { this.descTotal = descTotal; }
    public BigDecimal getDescPorcentaje() { return descPorcentaje; }
    public void setDescPorcentaje(BigDecimal descPorcentaje) { this.descPorcentaje = descPorcentaje; }
}
