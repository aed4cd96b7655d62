/*
 * Keeps static state shared across the program: the current user and the controller used to record
 * history. setUsuario stores the new user and then notifies every registered UsuarioListener.
 */
package jalralio.smodulos;

import java.util.ArrayList;
import java.util.List;

import jalralio.smodulos.controller.HistorialController;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.listeners.UsuarioListener;

/**
 * Datos compartidos del historial: el usuario que entro al sistema, a cuyo cambio se avisa a los
 * UsuarioListener, y el HistorialController con que se anotan los movimientos.
 */
public class HistorialAuxiliar {

    /** Anota (createHistorial) y lee (getHistorial) el historial; las anotaciones van en el em dado. */
    public static final HistorialController historialController = new HistorialController();
    /**
     * Listeners are notified in the order they were added. A listener added twice is notified
     * twice.
     */
    private static final List<UsuarioListener> listeners = new ArrayList<>();
    private static Usuario usuario;

    public static Usuario getUsuario() {
        return usuario;
    }

    /**
     * The field is assigned before notifying, so a listener that calls getUsuario sees the new
     * user. A null user is passed on to the listeners as well.
     */
    public static void setUsuario(Usuario usuario) {
        HistorialAuxiliar.usuario = usuario;
        for (UsuarioListener l : listeners) {
            l.usuarioChanged(usuario);
        }
    }

    public static void addUsuarioListener(UsuarioListener listener) {
        listeners.add(listener);
    }
}
