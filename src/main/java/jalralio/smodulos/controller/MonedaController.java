/*
 * Keeps the list of active currencies, refreshed on demand, and saves a currency's exchange rate
 * in its own transaction.
 */
package jalralio.smodulos.controller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import jalralio.smodulos.jpa.Moneda;

/**
 * Monedas y su tipo de cambio.
 */
public class MonedaController extends ControllerBase<Moneda> {

    private List<Moneda> listaMonedas = new ArrayList<>();

    public MonedaController() {
        super(Moneda.class);
    }

    /** Vuelve a leer las monedas activas. */
    public void updateListaMonedas() {
        // Only status 1 counts as active; the result is ordered by monId and replaces the list.
        listaMonedas = consultar(em -> em.createQuery(
                "SELECT m FROM Moneda m WHERE m.status = 1 ORDER BY m.monId", Moneda.class).getResultList());
    }

    public List<Moneda> getListaMonedas() {
        return listaMonedas;
    }

    /** Guarda el tipo de cambio de la moneda. */
    public void updateTipoCambio(Integer monId, BigDecimal tipoCambio) {
        // The found currency is managed, so commit writes the new rate; an unknown monId makes
        // find return null and the call throw.
        transaccion(em -> em.find(Moneda.class, monId).setTipoCambio(tipoCambio));
    }
}
