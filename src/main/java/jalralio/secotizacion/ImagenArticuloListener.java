/*
 * Receives an edited Articulo and puts it on the detail row of PCotizacion selected by ren, then
 * refreshes that row's image.
 */
package jalralio.secotizacion;

import jalralio.searticulo.IArticulo;
import jalralio.smodulos.jpa.Articulo;

class ImagenArticuloListener implements IArticulo {
    final PCotizacion pCotizacion;

    ImagenArticuloListener(PCotizacion pCotizacion) {
        this.pCotizacion = pCotizacion;
    }

    @Override
    public void setArticulo(Articulo a) {
        // Fails if a is null or its image list is null, before any row is touched.
        System.out.println("Articulo Imagen Editado: " + a.getDescripcion() + "\n Lista Imagenes: " + a.getImagenList().size());
        // The row is chosen by ren as it is at call time, so ren must still point at the edited
        // row.
        this.pCotizacion.listaDetalle.get(this.pCotizacion.ren).getDetalleCot().setArticulo(a);
        this.pCotizacion.listaDetalle.get(this.pCotizacion.ren).refreshImage();
    }

    @Override
    public Articulo getArticulo() {
        // Supplies nothing.
        return null;
    }
}
