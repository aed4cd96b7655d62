/*
 * Around-advice closure for clonar: run calls the body on the PCotizacion in state[0], ignoring
 * args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class ClonarClosure extends AroundClosure {
    public ClonarClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).clonar_aroundBody58();
        return null;
    }
}
