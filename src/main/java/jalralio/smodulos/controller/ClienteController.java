package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Cliente;

/**
 * Clientes: el 1 es el publico en general con el que empieza toda cotizacion.
 */
public class ClienteController extends ControllerBase<Cliente> {

    public ClienteController() {
        super(Cliente.class);
    }
}
