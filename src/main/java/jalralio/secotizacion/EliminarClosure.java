package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for eliminar. The state order must stay PCotizacion then JoinPoint; the argument
 * to run is ignored.
 */
public class EliminarClosure extends AroundClosure {
    public EliminarClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.eliminar_aroundBody44((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
