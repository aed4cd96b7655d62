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
 * Articulo de la tienda. Sus cuatro precios (niveles de precio) no llevan impuestos; mayoreo1 a
 * mayoreo4 son las cantidades desde las que aplica cada nivel. Un articulo eliminado no aparece en
 * las busquedas normales (el de ajuste por redondeo AJXRED1 es uno). paqueteList1 es el contenido
 * del articulo cuando es un paquete; paqueteList, los paquetes que lo contienen.
 */
@Entity
@Table(name = "articulo")
public class Articulo extends Entidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "art_id")
    private Integer artId;
    private String clave;
    private String descripcion;
    private int tipo;
    @ManyToOne
    @JoinColumn(name = "cat_id")
    private Categoria categoria;
    @ManyToOne
    @JoinColumn(name = "uni_id")
    private Unidad unidad1;
    private BigDecimal precio1;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    private BigDecimal precioCompra;
    private BigDecimal preCompraProm;
    private BigDecimal factor;
    private boolean iepsActivo;
    private BigDecimal cuotaIeps;
    private boolean granel;
    private boolean servicio;
    private boolean receta;
    private BigDecimal peso;
    private BigDecimal existencia;
    private BigDecimal mayoreo1;
    private BigDecimal mayoreo2;
    private BigDecimal mayoreo3;
    private BigDecimal mayoreo4;
    private String caracteristicas;
    private boolean eliminado;
    @ManyToMany
    @JoinTable(name = "articuloImpuesto", joinColumns = @JoinColumn(name = "art_id"),
            inverseJoinColumns = @JoinColumn(name = "imp_id"))
    private List<Impuesto> impuestoList = new ArrayList<>();
    @OneToMany(mappedBy = "articulo1")
    private List<Paquete> paqueteList = new ArrayList<>();
    @OneToMany(mappedBy = "articulo")
    private List<Paquete> paqueteList1 = new ArrayList<>();
    @OneToMany(mappedBy = "articulo")
    private List<Imagen> imagenList = new ArrayList<>();

    public Integer getArtId() { return artId; }
    public String getClave() { return clave; }
    public void setClave(String clave) { this.clave = clave; }
    public int getTipo() { return tipo; }
    public Categoria getCategoria() { return categoria; }
    public Unidad getUnidad1() { return unidad1; }
    public boolean getIepsActivo() { return iepsActivo; }
    public BigDecimal getCuotaIeps() { return cuotaIeps; }
    public void setCuotaIeps(BigDecimal cuotaIeps) { this.cuotaIeps = cuotaIeps; }
    public boolean getGranel() { return granel; }
    public boolean getServicio() { return servicio; }
    public boolean getReceta() { return receta; }
    public BigDecimal getPeso() { return peso; }
    public BigDecimal getMayoreo1() { return mayoreo1; }
    public BigDecimal getMayoreo2() { return mayoreo2; }
    public BigDecimal getMayoreo3() { return mayoreo3; }
    public BigDecimal getMayoreo4() { return mayoreo4; }
    public List<Imagen> getImagenList() { return imagenList; }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public BigDecimal getPrecio1() { return precio1; }
    public void setPrecio1(BigDecimal precio1) { this.precio1 = precio1; }
    public BigDecimal getPrecio2() { return precio2; }
    public void setPrecio2(BigDecimal precio2) { this.precio2 = precio2; }
    public BigDecimal getPrecio3() { return precio3; }
    public void setPrecio3(BigDecimal precio3) { this.precio3 = precio3; }
    public BigDecimal getPrecio4() { return precio4; }
    public void setPrecio4(BigDecimal precio4) { this.precio4 = precio4; }
    public BigDecimal getPrecioCompra() { return precioCompra; }
    public void setPrecioCompra(BigDecimal precioCompra) { this.precioCompra = precioCompra; }
    public BigDecimal getPreCompraProm() { return preCompraProm; }
    public void setPreCompraProm(BigDecimal preCompraProm) { this.preCompraProm = preCompraProm; }
    public BigDecimal getFactor() { return factor; }
    public void setFactor(BigDecimal factor) { this.factor = factor; }
    public List<Impuesto> getImpuestoList() { return impuestoList; }
    public void setImpuestoList(List<Impuesto> impuestoList) { this.impuestoList = impuestoList; }
    public List<Paquete> getPaqueteList() { return paqueteList; }
    public void setPaqueteList(List<Paquete> paqueteList) { this.paqueteList = paqueteList; }

    // Propiedades ligadas: la tabla de la cotizacion las muestra
    public List<Paquete> getPaqueteList1() {
        return paqueteList1;
    }

    public void setPaqueteList1(List<Paquete> paqueteList1) {
        List<Paquete> anterior = this.paqueteList1;
        this.paqueteList1 = paqueteList1;
        cambio("paqueteList1", anterior, paqueteList1);
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public void setCaracteristicas(String caracteristicas) {
        String anterior = this.caracteristicas;
        this.caracteristicas = caracteristicas;
        cambio("caracteristicas", anterior, caracteristicas);
    }

    public BigDecimal getExistencia() {
        return existencia;
    }

    public void setExistencia(BigDecimal existencia) {
        BigDecimal anterior = this.existencia;
        this.existencia = existencia;
        cambio("existencia", anterior, existencia);
    }

    @Override
    protected Object llave() { return artId; }
}
