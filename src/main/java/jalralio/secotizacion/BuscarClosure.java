package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for buscar. run ignores its argument; state gives PCotizacion, then JoinPoint.
 */
public class BuscarClosure extends AroundClosure {
    public BuscarClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.buscar_aroundBody34((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
