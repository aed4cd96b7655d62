package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The args array is ignored.
 */
public class AbrirClosure extends AroundClosure {
    public AbrirClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PCotizacion.abrir_aroundBody22((PCotizacion) state[0], (JoinPoint) state[1]);
        return null;
    }
}
