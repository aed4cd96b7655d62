package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for descuento. run ignores its argument and uses the constructor's state:
 * PCotizacion, JoinPoint.
 */
public class DescuentoClosure extends AroundClosure {
    public DescuentoClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.descuento_aroundBody4((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
