package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class PCotizacion$AjcClosure77 extends AroundClosure {
  public PCotizacion$AjcClosure77(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    PCotizacion.cambiarTotalx_aroundBody76((PCotizacion)state[0], (org.aspectj.lang.JoinPoint)state[1]);
    return null;
  }
}
