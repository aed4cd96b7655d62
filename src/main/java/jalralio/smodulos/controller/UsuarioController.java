/*
 * Reads users by key through the inherited find and adds nothing of its own.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Usuario;

/**
 * Usuarios del sistema; de ellos se toma el vendedor de las cotizaciones.
 */
public class UsuarioController extends ControllerBase<Usuario> {

    public UsuarioController() {
        super(Usuario.class);
    }
}
