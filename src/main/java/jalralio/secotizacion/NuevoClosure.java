package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for nuevo. run ignores its argument; the constructor state gives PCotizacion,
 * JoinPoint.
 */
public class NuevoClosure extends AroundClosure {
    public NuevoClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.nuevo_aroundBody20((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
