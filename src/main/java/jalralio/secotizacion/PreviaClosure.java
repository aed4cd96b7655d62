package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for previa. run uses the constructor's state, not its argument: PCotizacion,
 * JoinPoint.
 */
public class PreviaClosure extends AroundClosure {
    public PreviaClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.previa_aroundBody28((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
