/*
 * Permission check that runs around panel actions. around derives a class and action name from the
 * intercepted method and asks LazyElement whether the current user holds that permission. It then
 * either warns and returns null, or proceeds. aspectOf returns the single instance.
 */
package jalralio.selemento;

import java.awt.Component;
import java.lang.reflect.Method;
import javax.swing.JOptionPane;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Consejo que rodea cada accion de un panel: la accion corre solo si el usuario que entro tiene
 * su permiso, el del nombre del metodo en su clase o el que nombra su {@link ActionValidator};
 * si no, se muestra el mensaje y la accion no corre.
 */
public class ActionAspect {

    private static final ActionAspect instancia = new ActionAspect();

    public static ActionAspect aspectOf() {
        return instancia;
    }

    public Object around(ProceedingJoinPoint point) {
        Method metodo = ((MethodSignature) point.getSignature()).getMethod();
        ActionValidator validador = metodo.getAnnotation(ActionValidator.class);
        // Without the annotation the names are the declaring class's full name and the method
        // name, for example jalralio.secotizacion.PCotizacion and vendedor.
        String clase = validador != null ? validador.clazz() : metodo.getDeclaringClass().getName();
        String accion = validador != null ? validador.action() : metodo.getName();
        if (!LazyElement.tienePermiso(clase, accion)) {
            String mensaje = validador != null && !validador.message().isEmpty() ? validador.message()
                    : "No tienes permiso para realizar esta acci\u00f3n";
            // The warning is owned by the intercepted object when that object is a component;
            // otherwise it has no owner.
            Component padre = point.getThis() instanceof Component ? (Component) point.getThis() : null;
            JOptionPane.showMessageDialog(padre, mensaje, "Permiso", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        try {
            return point.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
