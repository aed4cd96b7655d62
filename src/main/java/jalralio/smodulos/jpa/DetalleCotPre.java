/*
 * Stores one quotation row for a preitem rather than a catalogue item. It is keyed by (cot_id,
 * par_id) in DetalleCotPrePK and inherits every price and amount from DetalleBase. The preArticulo
 * and cotizacion links reuse the key columns read-only, so only the key places the row. Its taxes
 * use detalleCotPreImpuesto, a join table separate from the one DetalleCot uses. The list starts
 * empty, so a fresh row can take taxes at once.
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
 * Renglon de una cotizacion con un prearticulo. Sus impuestos van en detalleCotPreImpuesto.
 */
@Entity
@Table(name = "detalleCotPre")
public class DetalleCotPre extends DetalleBase {

    @EmbeddedId
    private DetalleCotPrePK detalleCotPrePK;
    /**
     * par_id is written only through detalleCotPrePK, because this join column is neither
     * insertable nor updatable.
     */
    @ManyToOne
    @JoinColumn(name = "par_id", insertable = false, updatable = false)
    private PreArticulo preArticulo;
    @ManyToOne
    @JoinColumn(name = "cot_id", insertable = false, updatable = false)
    private Cotizacion cotizacion;
    /**
     * The two join columns mirror the composite key, so a tax link exists only for a stored
     * quotation and preitem pair.
     */
    @ManyToMany
    @JoinTable(name = "detalleCotPreImpuesto",
            joinColumns = {@JoinColumn(name = "cot_id", referencedColumnName = "cot_id"),
                @JoinColumn(name = "par_id", referencedColumnName = "par_id")},
            inverseJoinColumns = @JoinColumn(name = "imp_id"))
    private List<Impuesto> impuestoList = new ArrayList<>();

    public DetalleCotPre() {
    }

    public DetalleCotPre(DetalleCotPrePK detalleCotPrePK, String clave, String descripcion,
            BigDecimal cantidad, String unidad, BigDecimal precioCompra, BigDecimal precioCon,
            BigDecimal importeCompra, BigDecimal importeCon, BigDecimal diferencia,
            BigDecimal utilidad, BigDecimal descTotal, BigDecimal descPorcentaje, int orden) {
        super(clave, descripcion, cantidad, unidad, precioCompra, precioCon, importeCompra,
                importeCon, diferencia, utilidad, descTotal, descPorcentaje, orden);
        // Only the key is added here. The Sin, Nor and mon* figures stay null as DetalleBase
        // leaves them.
        this.detalleCotPrePK = detalleCotPrePK;
    }

    public DetalleCotPrePK getDetalleCotPrePK() { return detalleCotPrePK; }
    public void setDetalleCotPrePK(DetalleCotPrePK detalleCotPrePK) { this.detalleCotPrePK = detalleCotPrePK; }
    public PreArticulo getPreArticulo() { return preArticulo; }
    public void setPreArticulo(PreArticulo preArticulo) { this.preArticulo = preArticulo; }
    public Cotizacion getCotizacion() { return cotizacion; }
    public void setCotizacion(Cotizacion cotizacion) { this.cotizacion = cotizacion; }
    public List<Impuesto> getImpuestoList() { return impuestoList; }
    public void setImpuestoList(List<Impuesto> impuestoList) { this.impuestoList = impuestoList; }

    /**
     * Because Entidad.equals requires the exact same class, this row never equals a DetalleCot,
     * even when the ids match.
     */
    @Override
    protected Object llave() { return detalleCotPrePK; }
}
