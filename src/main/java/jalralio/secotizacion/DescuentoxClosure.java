/*
 * Around-advice closure for descuentox: run passes state[0] as the PCotizacion and state[1] as the
 * JoinPoint, ignoring args.
 */
package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DescuentoxClosure extends AroundClosure {
    public DescuentoxClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.descuentox_aroundBody6((PCotizacion) state[0], (JoinPoint) state[1]);
        // Always null.
        return null;
    }
}
