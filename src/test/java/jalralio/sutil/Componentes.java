/*
 * Swing test helpers: a depth-first search for the first component of a class, and a poll that
 * reads a condition on the event thread.
 */
package jalralio.sutil;

import java.awt.Component;
import java.awt.Container;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;

/**
 * Ayudas de las pruebas de ventanas: encontrar un componente como lo veria el usuario y esperar a
 * que algo pase en el hilo de eventos.
 */
public final class Componentes {

    private Componentes() {
    }

    /** El primer componente de la clase dentro de c, o null. */
    public static <T> T buscar(Container c, Class<T> clase) {
        // Each child is tested before its own descendants, and a child's whole subtree is searched
        // before the next sibling.
        for (Component hijo : c.getComponents()) {
            if (clase.isInstance(hijo)) {
                return clase.cast(hijo);
            }
            T t = hijo instanceof Container ? buscar((Container) hijo, clase) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Espera hasta 10 s a que la condicion, leida en el hilo de eventos, se cumpla. */
    public static boolean esperar(BooleanSupplier condicion) throws Exception {
        boolean[] r = new boolean[1];
        // 200 tries with a 50 ms pause give about 10 s. If the condition never holds, the result
        // is false.
        for (int i = 0; i < 200 && !r[0]; i++) {
            // invokeAndWait throws an Error when called on the event thread, so esperar must be
            // called from another thread.
            SwingUtilities.invokeAndWait(() -> r[0] = condicion.getAsBoolean());
            if (!r[0]) {
                Thread.sleep(50);
            }
        }
        return r[0];
    }
}
