package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for prearticulo. state[0] must be the PCotizacion and state[1] the JoinPoint, or
 * the cast fails.
 */
public class PrearticuloClosure extends AroundClosure {
    public PrearticuloClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.prearticulo_aroundBody36((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
