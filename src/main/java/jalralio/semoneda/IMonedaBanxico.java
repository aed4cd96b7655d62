/*
 * Receives the exchange-rate rows that DMonedaBanxico.aceptar passes as a copy.
 */
package jalralio.semoneda;

import java.util.List;

/**
 * Quien recibe los tipos de cambio del dia que DMonedaBanxico consulto en Banco de Mexico.
 */
public interface IMonedaBanxico {

    void setMonedaBanxicoList(List<MonedaBanxico> lMonBan);
}
