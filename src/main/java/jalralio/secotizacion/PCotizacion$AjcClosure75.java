package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class PCotizacion$AjcClosure75 extends AroundClosure {
  public PCotizacion$AjcClosure75(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    PCotizacion.cambiarTotal_aroundBody74((PCotizacion)state[0], (org.aspectj.lang.JoinPoint)state[1]);
    return null;
  }
}
