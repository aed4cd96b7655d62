package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for abrir. The state order must stay PCotizacion then JoinPoint for the casts.
 */
public class AbrirClosure extends AroundClosure {
    public AbrirClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.abrir_aroundBody22((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
