package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class PCotizacion$AjcClosure77 extends AroundClosure {
  public PCotizacion$AjcClosure77(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    ((PCotizacion) state[0]).cambiarTotalx_aroundBody76();
    return null;
  }
}
