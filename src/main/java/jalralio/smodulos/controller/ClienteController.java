/*
 * Runs queries and saves for clientes through the consultar helper from ControllerBase. Searching
 * matches text by containment and returns at most 100 results. Saving merges the cliente inside a
 * transaction of its own.
 */
package jalralio.smodulos.controller;

import java.util.List;
import jalralio.smodulos.jpa.Cliente;

/**
 * Clientes: el 1 es el publico en general con el que empieza toda cotizacion.
 */
public class ClienteController extends ControllerBase<Cliente> {

    public ClienteController() {
        super(Cliente.class);
    }

    /** Los primeros 100 clientes cuyo nombre, representante o RFC contiene el texto, por nombre. */
    public List<Cliente> buscar(String texto) {
        // The same :t parameter is used for all three fields. setMaxResults limits the result to
        // the first 100 in name order.
        return consultar(em -> em.createQuery("SELECT c FROM Cliente c WHERE c.nombre LIKE :t"
                + " OR c.representante LIKE :t OR c.rfc LIKE :t ORDER BY c.nombre", Cliente.class)
                .setParameter("t", "%" + texto + "%").setMaxResults(100).getResultList());
    }

    /** Guarda los datos del cliente; devuelve el cliente como quedo en la base. */
    public Cliente guardar(Cliente cliente) {
        // The transaction is opened and committed inside consultar. merge returns a managed
        // instance, and that instance is what the caller gets back, not the object passed in.
        return consultar(em -> {
            em.getTransaction().begin();
            Cliente c = em.merge(cliente);
            em.getTransaction().commit();
            return c;
        });
    }
}
