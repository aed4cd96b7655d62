/*
 * Around-advice closure for bascula: run passes state[0] as the PCotizacion and state[1] as the
 * JoinPoint, ignoring args.
 */
package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BasculaClosure extends AroundClosure {
    public BasculaClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.bascula_aroundBody12((PCotizacion) state[0], (JoinPoint) state[1]);
        // Always null.
        return null;
    }
}
