/*
 * Composite key of a quotation preitem row, mapped to the cot_id and par_id columns.
 */
package jalralio.smodulos.jpa;

import java.util.Arrays;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Llave de DetalleCotPre: la cotizacion y el prearticulo.
 */
@Embeddable
public class DetalleCotPrePK extends Entidad {

    @Column(name = "cot_id")
    private Long cotId;
    @Column(name = "par_id")
    private Integer parId;

    public DetalleCotPrePK() {
    }

    public DetalleCotPrePK(Long cotId, Integer parId) {
        this.cotId = cotId;
        this.parId = parId;
    }

    public Long getCotId() { return cotId; }
    public Integer getParId() { return parId; }

    /**
     * The list compares element by element, so (10L, 3) equals any other (10L, 3), and two keys
     * with both ids null are equal.
     */
    @Override
    protected Object llave() { return Arrays.asList(cotId, parId); }
}
