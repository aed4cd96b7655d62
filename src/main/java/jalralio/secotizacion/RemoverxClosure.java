/*
 * Around-advice closure for removerx: run calls the body on the PCotizacion in state[0], ignoring
 * args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class RemoverxClosure extends AroundClosure {
    public RemoverxClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).removerx_aroundBody52();
        return null;
    }
}
