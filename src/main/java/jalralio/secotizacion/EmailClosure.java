package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for email: it expects the PCotizacion at state 0 and the JoinPoint at 1.
 */
public class EmailClosure extends AroundClosure {
    public EmailClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        PCotizacion.email_aroundBody38((PCotizacion) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
