package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for remover. run ignores its argument and uses the constructor's state:
 * PCotizacion, JoinPoint.
 */
public class RemoverClosure extends AroundClosure {
    public RemoverClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).remover_aroundBody50();
        return null;
    }
}
