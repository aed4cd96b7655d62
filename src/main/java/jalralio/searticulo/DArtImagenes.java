/*
 * Shows and edits the images of one article for the image dialog it extends. abrir keeps the
 * article, and the dialog then reads its image list, attaches new images to it, evicts it from the
 * cache by identity, and reports every change to UpdateArticulo. abrir must run before any of
 * this, because every hook reads the article field.
 */
package jalralio.searticulo;

import java.awt.Frame;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;

/**
 * Las imagenes de un articulo; cada cambio llega a actualizarArticulo con el articulo abierto.
 */
public class DArtImagenes extends DImagenes {

    private final UpdateArticulo upd;
    /**
     * Null until abrir runs; every hook below reads it.
     */
    private Articulo articulo;

    public DArtImagenes(Frame parent, boolean modal, EntityManagerFactory emf, UpdateArticulo upd) {
        super(parent, modal, emf);
        this.upd = upd;
    }

    /** Abre las imagenes del articulo; su precio 1 se muestra a tantos decimales. */
    public void abrir(Articulo articulo, int decimales) {
        this.articulo = articulo;
        mostrar(articulo.getClave() + " " + articulo.getDescripcion() + " $" + new ArticuloAuxiliar(articulo, 1, decimales).getPrecioSel());
    }

    @Override
    protected Object duenio() {
        return articulo;
    }

    @Override
    protected List<Imagen> imagenes() {
        // The article's own live list, which the base dialog changes in place after each saved
        // change.
        return articulo.getImagenList();
    }

    @Override
    protected void asignar(Imagen img, EntityManager em) {
        // Reads the article again through the EntityManager that persists the image, so the image
        // is linked to an instance that EntityManager manages.
        img.setArticulo(em.find(Articulo.class, articulo.getArtId()));
    }

    @Override
    protected void actualizar() {
        upd.actualizarArticulo(articulo);
    }
}
