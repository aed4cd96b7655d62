/*
 * Maps a quoted product that has no article record to the preArticulo table, with its key, text
 * fields, purchase and sale prices, a factor, a unit, its taxes and its images. Fields are filled
 * by JPA and only read through getters, and llave() supplies the generated id through the hook
 * declared by Entidad.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Prearticulo: un producto que se cotiza sin estar dado de alta como articulo, con un solo precio
 * de venta (con impuestos).
 */
@Entity
@Table(name = "preArticulo")
public class PreArticulo extends Entidad {

    /**
     * Generated by the database on insert (IDENTITY), so it stays null until the entity has been
     * persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "par_id")
    private Integer parId;
    private String clave;
    private String descripcion;
    private BigDecimal precioCompra;
    private BigDecimal precioVenta;
    private BigDecimal factor;
    private String caracteristicas;
    @ManyToOne
    @JoinColumn(name = "uni_id")
    private Unidad unidad1;
    /**
     * Owning side of the many-to-many: each row of preArticuloImpuesto pairs a par_id with an
     * imp_id.
     */
    @ManyToMany
    @JoinTable(name = "preArticuloImpuesto", joinColumns = @JoinColumn(name = "par_id"),
            inverseJoinColumns = @JoinColumn(name = "imp_id"))
    private List<Impuesto> impuestoList = new ArrayList<>();
    /**
     * Inverse side: the foreign key lives in Imagen.preArticulo, so adding to this list alone does
     * not link an image in the database.
     */
    @OneToMany(mappedBy = "preArticulo")
    private List<Imagen> imagenList = new ArrayList<>();

    public Integer getParId() { return parId; }
    public String getClave() { return clave; }
    public String getDescripcion() { return descripcion; }
    public BigDecimal getPrecioCompra() { return precioCompra; }
    public BigDecimal getPrecioVenta() { return precioVenta; }
    public BigDecimal getFactor() { return factor; }
    public String getCaracteristicas() { return caracteristicas; }
    public Unidad getUnidad1() { return unidad1; }
    public List<Impuesto> getImpuestoList() { return impuestoList; }
    public List<Imagen> getImagenList() { return imagenList; }

    @Override
    protected Object llave() { return parId; }
}
