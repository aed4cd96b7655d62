package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for mostrarUtilidad. It expects the PCotizacion at state 0 and the JoinPoint at
 * 1.
 */
public class MostrarUtilidadClosure extends AroundClosure {
    public MostrarUtilidadClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).mostrarUtilidad_aroundBody60();
        return null;
    }
}
