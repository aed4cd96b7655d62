package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for cerrar: state must be ordered PCotizacion, then JoinPoint.
 */
public class CerrarClosure extends AroundClosure {
    public CerrarClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.cerrar_aroundBody32((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
