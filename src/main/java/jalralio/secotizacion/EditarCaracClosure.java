package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import jalralio.smodulos.ArticuloCotizacion;

/**
 * Around closure for editarCarac. It takes three state slots: PCotizacion, ArticuloCotizacion,
 * then JoinPoint; any other order breaks the casts.
 */
public class EditarCaracClosure extends AroundClosure {
    public EditarCaracClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).editarCarac_aroundBody64((ArticuloCotizacion) state2[1]);
        return null;
    }
}
