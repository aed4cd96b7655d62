/*
 * Around-advice closure for editar: run calls the body on the PCotizacion in state[0], ignoring
 * args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class EditarClosure extends AroundClosure {
    public EditarClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).editar_aroundBody54();
        return null;
    }
}
