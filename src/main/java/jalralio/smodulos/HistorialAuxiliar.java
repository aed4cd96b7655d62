package jalralio.smodulos;

import jalralio.smodulos.jpa.Usuario;

/**
 * Datos compartidos del historial: el usuario que entro al sistema.
 */
public class HistorialAuxiliar {

    private static Usuario usuario;

    public static Usuario getUsuario() {
        return usuario;
    }

    public static void setUsuario(Usuario usuario) {
        HistorialAuxiliar.usuario = usuario;
    }
}
