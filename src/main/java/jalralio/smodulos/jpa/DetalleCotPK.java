/*
 * Composite key of a quotation item row, mapped to the cot_id and art_id columns.
 */
package jalralio.smodulos.jpa;

import java.util.Arrays;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Llave de DetalleCot: la cotizacion y el articulo.
 */
@Embeddable
public class DetalleCotPK extends Entidad {

    @Column(name = "cot_id")
    private Long cotId;
    @Column(name = "art_id")
    private Integer artId;

    public DetalleCotPK() {
    }

    public DetalleCotPK(Long cotId, Integer artId) {
        this.cotId = cotId;
        this.artId = artId;
    }

    public Long getCotId() { return cotId; }
    public Integer getArtId() { return artId; }

    /**
     * The list follows field order and compares element by element, so (10L, 7) equals any other
     * (10L, 7).
     */
    @Override
    protected Object llave() { return Arrays.asList(cotId, artId); }
}
