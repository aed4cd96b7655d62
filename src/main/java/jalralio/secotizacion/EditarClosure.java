package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for editar: state must be ordered PCotizacion, then JoinPoint.
 */
public class EditarClosure extends AroundClosure {
    public EditarClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).editar_aroundBody54();
        return null;
    }
}
