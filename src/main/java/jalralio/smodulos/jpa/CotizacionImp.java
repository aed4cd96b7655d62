/*
 * Stores one tax line of a quotation, keyed by the embedded pair of quotation id and tax id. The
 * cotizacion and impuesto links read the same cot_id and imp_id columns that the key writes, so
 * the key alone decides where the row is stored, and setting a link never moves it. The
 * constructor fills the peso amounts and leaves monSubtotal and monTotal null until their setters
 * run. Equality and hashing come from Entidad through llave, so two instances with equal keys
 * count as the same row.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Un impuesto de una cotizacion: la base (subtotal) sobre la que se calcula y su total, en pesos y
 * en la moneda de la cotizacion (mon*).
 */
@Entity
@Table(name = "cotizacionImp")
public class CotizacionImp extends Entidad {

    @EmbeddedId
    private CotizacionImpPK cotizacionImpPK;
    private BigDecimal subtotal;
    private BigDecimal total;
    private BigDecimal monSubtotal;
    private BigDecimal monTotal;
    /**
     * tras and orden have no setters, so they change only through the constructor or when the
     * provider loads the row.
     */
    private boolean tras;
    private int orden;
    /**
     * This link is read-only because insertable and updatable are false, so cot_id is written only
     * through cotizacionImpPK.
     */
    @ManyToOne
    @JoinColumn(name = "cot_id", insertable = false, updatable = false)
    private Cotizacion cotizacion;
    @ManyToOne
    @JoinColumn(name = "imp_id", insertable = false, updatable = false)
    private Impuesto impuesto;

    public CotizacionImp() {
    }

    public CotizacionImp(CotizacionImpPK cotizacionImpPK, BigDecimal subtotal, BigDecimal total,
            boolean tras, int orden) {
        this.cotizacionImpPK = cotizacionImpPK;
        this.subtotal = subtotal;
        this.total = total;
        this.tras = tras;
        this.orden = orden;
    }

    public CotizacionImpPK getCotizacionImpPK() { return cotizacionImpPK; }
    public boolean getTras() { return tras; }
    public int getOrden() { return orden; }
    public BigDecimal getSubtotal() { return subtotal; }
    public void setSubtotal(BigDecimal subtotal) { this.subtotal = subtotal; }
    public BigDecimal getTotal() { return total; }
    public void setTotal(BigDecimal total) { this.total = total; }
    public BigDecimal getMonSubtotal() { return monSubtotal; }
    public void setMonSubtotal(BigDecimal monSubtotal) { this.monSubtotal = monSubtotal; }
    public BigDecimal getMonTotal() { return monTotal; }
    public void setMonTotal(BigDecimal monTotal) { this.monTotal = monTotal; }
    public Cotizacion getCotizacion() { return cotizacion; }
    public void setCotizacion(Cotizacion cotizacion) { this.cotizacion = cotizacion; }
    public Impuesto getImpuesto() { return impuesto; }
    public void setImpuesto(Impuesto impuesto) { this.impuesto = impuesto; }

    /**
     * This returns the embedded key, whose own equals compares cotId and impId.
     */
    @Override
    protected Object llave() { return cotizacionImpPK; }
}
