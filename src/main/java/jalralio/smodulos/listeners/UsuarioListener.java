/*
 * Callback contract for objects that must react when the logged-in Usuario changes; it receives
 * the new user.
 */
package jalralio.smodulos.listeners;

import jalralio.smodulos.jpa.Usuario;

/**
 * Recibe el aviso de que cambio el usuario que entro al sistema.
 */
public interface UsuarioListener {

    void usuarioChanged(Usuario u);
}
