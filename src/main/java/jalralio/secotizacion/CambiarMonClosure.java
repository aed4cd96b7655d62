/*
 * Around-advice closure for cambiarMon: run calls the body on the PCotizacion in state[0],
 * ignoring args and returning null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class CambiarMonClosure extends AroundClosure {
    public CambiarMonClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((PCotizacion) state[0]).cambiarMon_aroundBody68();
        return null;
    }
}
