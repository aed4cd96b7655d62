package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for importex. The casts require state in the order PCotizacion, JoinPoint; the
 * argument to run is ignored.
 */
public class ImportexClosure extends AroundClosure {
    public ImportexClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.importex_aroundBody16((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
