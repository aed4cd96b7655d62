/*
 * Around-advice closure for mostrarUtilidad: run calls the body on the PCotizacion in state[0],
 * ignoring args, returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class MostrarUtilidadClosure extends AroundClosure {
    public MostrarUtilidadClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).mostrarUtilidad_aroundBody60();
        return null;
    }
}
