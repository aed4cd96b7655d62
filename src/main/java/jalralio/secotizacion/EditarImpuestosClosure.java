/*
 * Around-advice closure for editarImpuestos: run calls the body on the PCotizacion in state[0],
 * ignoring args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class EditarImpuestosClosure extends AroundClosure {
    public EditarImpuestosClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).editarImpuestos_aroundBody66();
        return null;
    }
}
