package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for descuentox. The state order must stay PCotizacion then JoinPoint, or the
 * casts fail.
 */
public class DescuentoxClosure extends AroundClosure {
    public DescuentoxClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.descuentox_aroundBody6((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
