/*
 * Around-advice closure for tipoCambio: run calls the body on the PCotizacion in state[0],
 * ignoring args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class TipoCambioClosure extends AroundClosure {
    public TipoCambioClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).tipoCambio_aroundBody70();
        return null;
    }
}
