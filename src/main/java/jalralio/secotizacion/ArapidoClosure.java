package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for arapido. The casts require the PCotizacion at state 0 and the JoinPoint at
 * state 1.
 */
public class ArapidoClosure extends AroundClosure {
    public ArapidoClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.arapido_aroundBody42((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
