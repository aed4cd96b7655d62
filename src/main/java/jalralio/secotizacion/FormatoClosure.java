package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for formato: state must hold the PCotizacion at 0, the JoinPoint at 1.
 */
public class FormatoClosure extends AroundClosure {
    public FormatoClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.formato_aroundBody0((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
