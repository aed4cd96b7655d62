/*
 * Runtime-visible method annotation; ActionAspect reads it to choose which permission to check.
 */
package jalralio.selemento;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Permiso que pide una accion cuando no es el de su propio metodo: la accion {@code action} del
 * elemento {@code clazz}, y el mensaje que se muestra a quien no lo tiene.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionValidator {

    String clazz();

    String action();

    /**
     * When empty, the aspect shows its generic message instead.
     */
    String message() default "";
}
