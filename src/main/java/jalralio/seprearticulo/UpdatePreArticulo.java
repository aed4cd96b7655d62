/*
 * DPreArtImagen passes its PreArticulo here from its actualizar hook.
 */
package jalralio.seprearticulo;

import jalralio.smodulos.jpa.PreArticulo;

/**
 * Aviso de que el prearticulo cambio (sus imagenes, en DPreArtImagen).
 */
public interface UpdatePreArticulo {

    public void actualizarPreArticulo(PreArticulo preArticulo);
}
