/*
 * One component line of a package: articulo is the package item and articulo1 the item it
 * contains, in the amount given by cantidad. Each row holds one component, so a package with
 * several components has several rows.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Contenido de un paquete: el articulo paquete lleva cantidad del articulo1.
 */
@Entity
@Table(name = "paquete")
public class Paquete extends Entidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "paq_id")
    private Integer paqId;
    @ManyToOne
    @JoinColumn(name = "art_id")
    private Articulo articulo;
    /**
     * This is a second link to the same Articulo table, through art_id_com. Both joins are
     * writable, unlike those of the quotation rows.
     */
    @ManyToOne
    @JoinColumn(name = "art_id_com")
    private Articulo articulo1;
    private BigDecimal cantidad;

    public Integer getPaqId() { return paqId; }
    public Articulo getArticulo() { return articulo; }
    public Articulo getArticulo1() { return articulo1; }
    public BigDecimal getCantidad() { return cantidad; }

    @Override
    protected Object llave() { return paqId; }
}
