/*
 * Stores one quotation row for a catalogue item. Its key is (cot_id, art_id) in DetalleCotPK, and
 * all its figures come from DetalleBase. The articulo and cotizacion links only read the key
 * columns, so the key decides where the row lands. Taxes are a many-to-many through
 * detalleCotImpuesto, whose two-column foreign key matches that composite key. impuestoList starts
 * as an empty ArrayList, so callers can add to a new row without a null check.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Renglon de una cotizacion con un articulo; una cotizacion lleva a lo mas un renglon por
 * articulo. Sus impuestos van en detalleCotImpuesto.
 */
@Entity
@Table(name = "detalleCot")
public class DetalleCot extends DetalleBase {

    @EmbeddedId
    private DetalleCotPK detalleCotPK;
    /**
     * Setting articulo without a matching key leaves art_id in the database unchanged, because
     * this join column is neither insertable nor updatable.
     */
    @ManyToOne
    @JoinColumn(name = "art_id", insertable = false, updatable = false)
    private Articulo articulo;
    @ManyToOne
    @JoinColumn(name = "cot_id", insertable = false, updatable = false)
    private Cotizacion cotizacion;
    /**
     * Both join columns must name the key columns, because a composite key is referenced by all
     * its parts.
     */
    @ManyToMany
    @JoinTable(name = "detalleCotImpuesto",
            joinColumns = {@JoinColumn(name = "cot_id", referencedColumnName = "cot_id"),
                @JoinColumn(name = "art_id", referencedColumnName = "art_id")},
            inverseJoinColumns = @JoinColumn(name = "imp_id"))
    private List<Impuesto> impuestoList = new ArrayList<>();

    public DetalleCot() {
    }

    public DetalleCot(DetalleCotPK detalleCotPK, String clave, String descripcion,
            BigDecimal cantidad, String unidad, BigDecimal precioCompra, BigDecimal precioCon,
            BigDecimal importeCompra, BigDecimal importeCon, BigDecimal diferencia,
            BigDecimal utilidad, BigDecimal descTotal, BigDecimal descPorcentaje, int orden) {
        super(clave, descripcion, cantidad, unidad, precioCompra, precioCon, importeCompra,
                importeCon, diferencia, utilidad, descTotal, descPorcentaje, orden);
        // The key is set after the super call has stored the shared figures. Every field the
        // constructor does not take stays null.
        this.detalleCotPK = detalleCotPK;
    }

    public DetalleCotPK getDetalleCotPK() { return detalleCotPK; }
    public void setDetalleCotPK(DetalleCotPK detalleCotPK) { this.detalleCotPK = detalleCotPK; }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo articulo) { this.articulo = articulo; }
    public Cotizacion getCotizacion() { return cotizacion; }
    public void setCotizacion(Cotizacion cotizacion) { this.cotizacion = cotizacion; }
    public List<Impuesto> getImpuestoList() { return impuestoList; }
    public void setImpuestoList(List<Impuesto> impuestoList) { this.impuestoList = impuestoList; }

    /**
     * This returns the embedded key, so two rows for the same quotation and item are equal even if
     * they are loaded separately.
     */
    @Override
    protected Object llave() { return detalleCotPK; }
}
