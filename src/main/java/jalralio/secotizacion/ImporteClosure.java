package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for importe. It expects the PCotizacion at state 0 and the JoinPoint at 1; the
 * result is always null.
 */
public class ImporteClosure extends AroundClosure {
    public ImporteClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.importe_aroundBody14((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
