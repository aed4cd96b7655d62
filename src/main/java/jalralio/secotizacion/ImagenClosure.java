package jalralio.secotizacion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for imagen: state holds the PCotizacion at 0, the JoinPoint at 1.
 */
public class ImagenClosure extends AroundClosure {
    public ImagenClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] state2 = super.state;
        ((PCotizacion) state2[0]).imagen_aroundBody62();
        return null;
    }
}
