package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for fecha: state must hold the PCotizacion at 0, the JoinPoint at 1.
 */
public class FechaClosure extends AroundClosure {
    public FechaClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.fecha_aroundBody18((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
