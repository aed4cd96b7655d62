/*
 * Maps a unit of measure to the unidad table, keyed by uni_id, and shows its name wherever it is
 * turned into text.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Unidad de medida de un articulo (pieza, kilo, ...).
 */
@Entity
@Table(name = "unidad")
public class Unidad extends Entidad {

    /**
     * Not generated: the id must be assigned before persisting.
     */
    @Id
    @Column(name = "uni_id")
    private Integer uniId;
    private String nombre;

    public Integer getUniId() { return uniId; }
    public String getNombre() { return nombre; }

    @Override
    protected Object llave() { return uniId; }

    @Override
    public String toString() {
        return nombre;
    }
}
