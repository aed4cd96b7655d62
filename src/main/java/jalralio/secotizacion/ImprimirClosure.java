package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for imprimir. The casts need the PCotizacion at state 0 and the JoinPoint at 1;
 * it returns null.
 */
public class ImprimirClosure extends AroundClosure {
    public ImprimirClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.imprimir_aroundBody30((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
