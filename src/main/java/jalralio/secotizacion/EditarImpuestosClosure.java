package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for editarImpuestos. The state order must stay PCotizacion then JoinPoint; run
 * returns null.
 */
public class EditarImpuestosClosure extends AroundClosure {
    public EditarImpuestosClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).editarImpuestos_aroundBody66();
        return null;
    }
}
