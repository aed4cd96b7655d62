package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for clonar. run ignores its argument; state gives PCotizacion, then JoinPoint.
 */
public class ClonarClosure extends AroundClosure {
    public ClonarClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).clonar_aroundBody58();
        return null;
    }
}
