/*
 * Around-advice closure for remover: run calls the body on the PCotizacion in state[0], ignoring
 * args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class RemoverClosure extends AroundClosure {
    public RemoverClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).remover_aroundBody50();
        return null;
    }
}
