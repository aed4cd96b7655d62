/*
 * Lets around advice on removerVendedor proceed into its body. The constructor's args become
 * state, and state[0] must be a PCotizacion.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class RemoverVendedorClosure extends AroundClosure {
  public RemoverVendedorClosure(Object[] args) {
    super(args);
  }
  
  /**
   * Runs removerVendedor's body when around advice proceeds; state[0] is the PCotizacion target,
   * state[1] its join point, and the void body always yields null.
   */
  public Object run(Object[] args) {
    ((PCotizacion) state[0]).removerVendedor_aroundBody72();
    return null;
  }
}
