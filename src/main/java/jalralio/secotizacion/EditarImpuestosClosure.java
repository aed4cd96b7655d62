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
        PCotizacion.editarImpuestos_aroundBody66((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
