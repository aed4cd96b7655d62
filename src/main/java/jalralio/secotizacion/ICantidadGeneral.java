/*
 * Declares two callbacks: one receives a quantity value, the other that value plus quote lines.
 */
package jalralio.secotizacion;

import java.math.BigDecimal;
import java.util.List;

import jalralio.smodulos.ArticuloCotizacion;

public interface ICantidadGeneral {
    
    public void verificarCambioCantidad(BigDecimal cantidadVar);
    
    public void persistirCambio(List<ArticuloCotizacion> lista, BigDecimal cantidadVar);
    
}
