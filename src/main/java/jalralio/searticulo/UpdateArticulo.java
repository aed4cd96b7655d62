/*
 * Notice that an article has changed.
 */
package jalralio.searticulo;

import jalralio.smodulos.jpa.Articulo;

/**
 * Aviso de que el articulo cambio (sus imagenes, en DArtImagenes).
 */
public interface UpdateArticulo {

    public void actualizarArticulo(Articulo articulo);
}
