package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for cambiarMon. run uses the constructor's state, not its argument: PCotizacion,
 * JoinPoint.
 */
public class CambiarMonClosure extends AroundClosure {
    public CambiarMonClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).cambiarMon_aroundBody68();
        return null;
    }
}
