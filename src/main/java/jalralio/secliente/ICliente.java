/*
 * Lets a dialog read and replace its owner's client, and apply that client's price number to every
 * line.
 */
package jalralio.secliente;

import jalralio.smodulos.jpa.Cliente;

/**
 * Quien tiene un cliente que DDatosCliente elige o edita.
 */
public interface ICliente {

    Cliente getCliente();

    void setCliente(Cliente cliente);

    /** Cambia el numero de precio de todas las lineas al del cliente. */
    void numeroPrecioGeneral(int pre);
}
