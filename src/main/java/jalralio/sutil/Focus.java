/*
 * Focus-listener helpers for text fields: gaining focus selects all the text so typing replaces
 * it, and losing focus clears the selection. Both cast the event source to JTextComponent, so they
 * only suit text components.
 */
package jalralio.sutil;

import java.awt.event.FocusEvent;
import javax.swing.text.JTextComponent;

/**
 * Comportamiento de los campos de texto al ganar y perder el foco.
 */
public final class Focus {

    private Focus() {
    }

    /** Selecciona todo el texto del campo, asi lo que se escriba lo reemplaza. */
    public static void gainFocus(FocusEvent evt) {
        ((JTextComponent) evt.getComponent()).selectAll();
    }

    /** Quita la seleccion del campo. */
    public static void looseFocus(FocusEvent evt) {
        ((JTextComponent) evt.getComponent()).select(0, 0);
    }
}
