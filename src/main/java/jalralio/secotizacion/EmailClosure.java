/*
 * Around-advice closure for email: run passes state[0] as the PCotizacion and state[1] as the
 * JoinPoint, returning null.
 */
package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmailClosure extends AroundClosure {
    public EmailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.email_aroundBody38((PCotizacion) state[0], (JoinPoint) state[1]);
        // The args array is ignored.
        return null;
    }
}
