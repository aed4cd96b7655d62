/*
 * Shows the quotation in a frame as the background step of a GlassPaneWorkerCancel.
 */
package jalralio.secotizacion;

import jalralio.sutil.com.GlassPaneWorkerCancel;

class MostrarFrameTask extends GlassPaneWorkerCancel {
    final PCotizacion pCotizacion;

    MostrarFrameTask(PCotizacion pCotizacion) {
        this.pCotizacion = pCotizacion;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // The main frame comes from the same PCotizacion, and the task result is always null.
        this.pCotizacion.mostrarEnFrame(this.pCotizacion.getMainFrame());
        return null;
    }
}
