/*
 * Receiver for articles and pre-articles added to a document line at a given quantity.
 */
package jalralio.searticulo;

import java.math.BigDecimal;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.NotaCredito;

/**
 * Quien agrega articulos (y prearticulos) a su documento en una cantidad, como el articulo rapido
 * que crea DArticuloRap.
 */
public interface IAgregarArticulo {

    /**
     * solCan: si se pide la cantidad; lot y not: el lote y la nota de credito del renglon, o null.
     */
    public void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant, boolean solCan, Lote lot, NotaCredito not);

    /**
     * Adds a pre-article at the given quantity.
     */
    public void agregarPreArticuloAux(PreArticuloAuxiliar pre, BigDecimal cant);
}
