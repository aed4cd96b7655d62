/*
 * Declares opening a given Cotizacion and closing the current one.
 */
package jalralio.secotizacion;

import jalralio.smodulos.jpa.Cotizacion;

public interface ICotizacion {
    
    public void abrirCotizacion(Cotizacion selCot);
    
    public void cerrarCotizacion();
    
}
