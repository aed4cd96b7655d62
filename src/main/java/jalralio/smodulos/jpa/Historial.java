/*
 * Audit row that is built once through the constructor and read back only for its date.
 */
package jalralio.smodulos.jpa;

import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Renglon del historial: que usuario hizo que (tipo: 0 alta, 1 cambio, 2 baja) a que registro
 * (entidad y su id), y cuando.
 */
@Entity
@Table(name = "historial")
public class Historial extends Entidad {

    /**
     * The database generates this id on insert, so it is null until the row is saved, and an
     * unsaved row equals only itself.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "his_id")
    private Integer hisId;
    private int tipo;
    private String entidad;
    /**
     * The record is named by entity text and numeric id rather than by a relation, so any table
     * can be referenced.
     */
    private Long idEntidad;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    /**
     * The user is kept as a bare id column, not a link to a user entity.
     */
    @Column(name = "usu_id")
    private Integer usuId;

    public Historial() {
    }

    public Historial(int tipo, String entidad, Long idEntidad, Date fecha, Integer usuId) {
        this.tipo = tipo;
        this.entidad = entidad;
        this.idEntidad = idEntidad;
        this.fecha = fecha;
        this.usuId = usuId;
    }

    public Date getFecha() { return fecha; }

    @Override
    protected Object llave() { return hisId; }
}
