/*
 * Fills the DImagenes hooks for one PreArticulo: the owner, its image list, how a new image is
 * linked to it, and who is told of a change. abrir must run first, since every hook reads the
 * preArticulo field it sets.
 */
package jalralio.seprearticulo;

import java.awt.Frame;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import jalralio.searticulo.DImagenes;
import jalralio.smodulos.jpa.Imagen;
import jalralio.smodulos.jpa.PreArticulo;

/**
 * Las imagenes de un prearticulo; cada cambio llega a actualizarPreArticulo con el prearticulo
 * abierto.
 */
public class DPreArtImagen extends DImagenes {

    private final UpdatePreArticulo upd;
    private PreArticulo preArticulo;

    public DPreArtImagen(Frame parent, boolean modal, EntityManagerFactory emf, UpdatePreArticulo upd) {
        super(parent, modal, emf);
        this.upd = upd;
    }

    public void abrir(PreArticulo preArticulo) {
        this.preArticulo = preArticulo;
        mostrar(preArticulo.getClave() + " " + preArticulo.getDescripcion());
    }

    @Override
    protected Object duenio() {
        return preArticulo;
    }

    @Override
    protected List<Imagen> imagenes() {
        return preArticulo.getImagenList();
    }

    @Override
    protected void asignar(Imagen img, EntityManager em) {
        // Looks the prearticulo up by id in the given EntityManager, so the image refers to the
        // instance managed there rather than to the object held in this dialog.
        img.setPreArticulo(em.find(PreArticulo.class, preArticulo.getParId()));
    }

    @Override
    protected void actualizar() {
        upd.actualizarPreArticulo(preArticulo);
    }
}
