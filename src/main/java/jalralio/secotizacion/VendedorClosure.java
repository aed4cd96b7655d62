/*
 * Lets around advice proceed into vendedor's body, passing state[0] and state[1]; it yields null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class VendedorClosure extends AroundClosure {
  public VendedorClosure(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    PCotizacion.vendedor_aroundBody8((PCotizacion)state[0], (org.aspectj.lang.JoinPoint)state[1]);
    return null;
  }
}
