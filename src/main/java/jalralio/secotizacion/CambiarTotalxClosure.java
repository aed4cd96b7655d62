/*
 * Around-advice closure: run ignores its arguments, calls cambiarTotalx_aroundBody76 on the
 * PCotizacion held in state[0], and returns null.
 */
package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class CambiarTotalxClosure extends AroundClosure {
  public CambiarTotalxClosure(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    ((PCotizacion) state[0]).cambiarTotalx_aroundBody76();
    return null;
  }
}
