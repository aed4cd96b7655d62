/*
 * Around-advice closure for precio: run passes state[0] as the PCotizacion and state[1] as the
 * JoinPoint, ignoring args.
 */
package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrecioClosure extends AroundClosure {
    public PrecioClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.precio_aroundBody48((PCotizacion) state[0], (JoinPoint) state[1]);
        // Always null.
        return null;
    }
}
