package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for cantidad. run reads the constructor's state, PCotizacion then JoinPoint, and
 * always returns null.
 */
public class CantidadClosure extends AroundClosure {
    public CantidadClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.cantidad_aroundBody40((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
