package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for bascula. state[0] must be the PCotizacion and state[1] the JoinPoint; it
 * always returns null.
 */
public class BasculaClosure extends AroundClosure {
    public BasculaClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.bascula_aroundBody12((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
