package jalralio.secotizacion;

import org.aspectj.runtime.internal.AroundClosure;

public class PCotizacion$AjcClosure75 extends AroundClosure {
  public PCotizacion$AjcClosure75(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    ((PCotizacion) state[0]).cambiarTotal_aroundBody74();
    return null;
  }
}
