/*
 * Around-advice closure for editarCarac: run calls the body on the PCotizacion in state[0],
 * passing the ArticuloCotizacion from state[1], and returns null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

import jalralio.smodulos.ArticuloCotizacion;

public class EditarCaracClosure extends AroundClosure {
    public EditarCaracClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).editarCarac_aroundBody64((ArticuloCotizacion) state[1]);
        return null;
    }
}
