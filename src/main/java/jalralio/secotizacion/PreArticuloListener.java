/*
 * Receives a PreArticuloAuxiliar and stores its pre-article on the detail row selected by ren,
 * then refreshes that row's image.
 */
package jalralio.secotizacion;

import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.PreArticuloAuxiliar;

class PreArticuloListener implements IPreArticulo {
    final PCotizacion pCotizacion;

    PreArticuloListener(PCotizacion pCotizacion) {
        this.pCotizacion = pCotizacion;
    }

    @Override
    public void setPreArticuloAuxiliar(PreArticuloAuxiliar p) {
        // The row comes from ren at call time, so ren must still point at the row being edited,
        // and p must not be null.
        this.pCotizacion.listaDetalle.get(this.pCotizacion.ren).getDetalleCotPre().setPreArticulo(p.getPreArticulo());
        this.pCotizacion.listaDetalle.get(this.pCotizacion.ren).refreshImage();
    }

    @Override
    public PreArticuloAuxiliar getPreArticuloAuxiliar() {
        // Supplies nothing.
        return null;
    }
}
