/*
 * Around-advice closure for fecha: run passes state[0] as the PCotizacion and state[1] as the
 * JoinPoint, returning null.
 */
package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FechaClosure extends AroundClosure {
    public FechaClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.fecha_aroundBody18((PCotizacion) state[0], (JoinPoint) state[1]);
        // The args array is ignored.
        return null;
    }
}
