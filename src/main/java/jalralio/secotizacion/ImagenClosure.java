/*
 * Around-advice closure for imagen: run calls the body on the PCotizacion in state[0], ignoring
 * args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class ImagenClosure extends AroundClosure {
    public ImagenClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).imagen_aroundBody62();
        return null;
    }
}
