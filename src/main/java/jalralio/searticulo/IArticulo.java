/*
 * Receiver and source of an edited article.
 */
package jalralio.searticulo;

import jalralio.smodulos.jpa.Articulo;

/**
 * Quien recibe un articulo editado.
 */
public interface IArticulo {

    public void setArticulo(Articulo a);

    public Articulo getArticulo();
}
