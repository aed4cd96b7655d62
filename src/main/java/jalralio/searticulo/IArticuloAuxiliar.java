/*
 * Reads and receives an ArticuloAuxiliar, an article at a price level.
 */
package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * Quien recibe el articulo que se escoge en DSelArticulo, a un nivel de precio.
 */
public interface IArticuloAuxiliar {

    public ArticuloAuxiliar getArticuloAuxiliar();

    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar);
}
