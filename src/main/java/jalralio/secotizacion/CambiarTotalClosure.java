/*
 * Around-advice closure: run ignores its arguments, calls cambiarTotal_aroundBody74 on the
 * PCotizacion held in state[0], and returns null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class CambiarTotalClosure extends AroundClosure {
  public CambiarTotalClosure(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    ((PCotizacion) state[0]).cambiarTotal_aroundBody74();
    return null;
  }
}
