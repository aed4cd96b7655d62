/*
 * Around-advice closure for utilidad: run passes state[0] as the PCotizacion and state[1] as the
 * JoinPoint, ignoring args.
 */
package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UtilidadClosure extends AroundClosure {
    public UtilidadClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.utilidad_aroundBody46((PCotizacion) state[0], (JoinPoint) state[1]);
        // Always null.
        return null;
    }
}
