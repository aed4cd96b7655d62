/*
 * Stores image bytes for either an item or a preitem. Both links are nullable, and it is up to
 * callers to keep the links and the seleccionada flag consistent.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Imagen de un articulo o de un prearticulo; la seleccionada es la que se muestra.
 */
@Entity
@Table(name = "imagen")
public class Imagen extends Entidad {

    /**
     * The database assigns this id on insert, so it is null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "img_id")
    private Integer imgId;
    /**
     * Unlike the quotation rows, these join columns are writable, so setArticulo and
     * setPreArticulo decide art_id and par_id on save.
     */
    @ManyToOne
    @JoinColumn(name = "art_id")
    private Articulo articulo;
    @ManyToOne
    @JoinColumn(name = "par_id")
    private PreArticulo preArticulo;
    @Lob
    private byte[] imagen;
    private boolean seleccionada;

    public Integer getImgId() { return imgId; }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo articulo) { this.articulo = articulo; }
    public PreArticulo getPreArticulo() { return preArticulo; }
    public void setPreArticulo(PreArticulo preArticulo) { this.preArticulo = preArticulo; }
    /**
     * The getter and setter hand over the array itself, with no copy.
     */
    public byte[] getImagen() { return imagen; }
    public void setImagen(byte[] imagen) { this.imagen = imagen; }
    public boolean getSeleccionada() { return seleccionada; }
    public void setSeleccionada(boolean seleccionada) { this.seleccionada = seleccionada; }

    @Override
    protected Object llave() { return imgId; }
}
