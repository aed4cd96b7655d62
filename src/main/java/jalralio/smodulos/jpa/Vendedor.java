/*
 * Maps a salesperson to the vendedor table with a name and an alias; Usuario points here through
 * ven_id, and llave() hands the generated id to Entidad.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Vendedor al que se atribuye una cotizacion.
 */
@Entity
@Table(name = "vendedor")
public class Vendedor extends Entidad {

    /**
     * IDENTITY key: null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ven_id")
    private Integer venId;
    private String nombre;
    private String alias;

    public Integer getVenId() { return venId; }
    public String getNombre() { return nombre; }
    public String getAlias() { return alias; }

    @Override
    protected Object llave() { return venId; }
}
