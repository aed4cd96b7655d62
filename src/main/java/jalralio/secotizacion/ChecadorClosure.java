package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for checador. run reads the constructor's state, not its argument: PCotizacion,
 * JoinPoint.
 */
public class ChecadorClosure extends AroundClosure {
    public ChecadorClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.checador_aroundBody10((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
