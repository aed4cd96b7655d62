/*
 * Around-advice closure for cliente: run calls the body on the PCotizacion in state[0], ignoring
 * args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class ClienteClosure extends AroundClosure {
    public ClienteClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).cliente_aroundBody56();
        return null;
    }
}
