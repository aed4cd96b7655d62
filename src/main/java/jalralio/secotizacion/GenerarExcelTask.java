/*
 * Runs the quotation's Excel generation as the background step of a GlassPaneWorkerCancel.
 */
package jalralio.secotizacion;

import jalralio.sutil.com.GlassPaneWorkerCancel;

class GenerarExcelTask extends GlassPaneWorkerCancel {
    final PCotizacion pCotizacion;

    GenerarExcelTask(PCotizacion pCotizacion) {
        this.pCotizacion = pCotizacion;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // The main frame comes from the same PCotizacion, and the task result is always null.
        this.pCotizacion.generarExcel(this.pCotizacion.getMainFrame());
        return null;
    }
}
