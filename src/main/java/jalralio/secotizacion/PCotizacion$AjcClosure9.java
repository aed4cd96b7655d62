package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class PCotizacion$AjcClosure9 extends AroundClosure {
  public PCotizacion$AjcClosure9(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    PCotizacion.vendedor_aroundBody8((PCotizacion)state[0], (org.aspectj.lang.JoinPoint)state[1]);
    return null;
  }
}
