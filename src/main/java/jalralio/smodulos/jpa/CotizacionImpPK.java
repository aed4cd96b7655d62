/*
 * Composite key of a quotation tax row, mapped to the cot_id and imp_id columns.
 */
package jalralio.smodulos.jpa;

import java.util.Arrays;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Llave de CotizacionImp: la cotizacion y el impuesto.
 */
@Embeddable
public class CotizacionImpPK extends Entidad {

    @Column(name = "cot_id")
    private Long cotId;
    @Column(name = "imp_id")
    private Integer impId;

    public CotizacionImpPK() {
    }

    public CotizacionImpPK(Long cotId, Integer impId) {
        this.cotId = cotId;
        this.impId = impId;
    }

    public Long getCotId() { return cotId; }
    public Integer getImpId() { return impId; }

    /**
     * A two-element list compares element by element, so (5L, 2) equals any other (5L, 2), and two
     * keys with both ids null are also equal.
     */
    @Override
    protected Object llave() { return Arrays.asList(cotId, impId); }
}
