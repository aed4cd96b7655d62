/*
 * Yes/No prompt shown after a client change. abrir stores the client's price level and asks; only
 * Yes, through aceptar, applies that level to every line.
 */
package jalralio.secotizacion;

import java.awt.Frame;

/**
 * Dialogo que, al cambiar el cliente, pregunta si los renglones toman el nivel de precio del
 * nuevo cliente; Si los cambia con numeroPrecioGeneral.
 */
public final class DPrecioClienteCot extends DConfirmar {

    private final PCotizacion pCotizacion;
    /**
     * The level kept from abrir until aceptar uses it.
     */
    private int precio;

    public DPrecioClienteCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal, "Precio del Cliente", "Sí", "No");
        this.pCotizacion = pc;
    }

    /** precio es el nivel de precio del cliente. */
    public void abrir(int precio) {
        this.precio = precio;
        mostrar("El cliente tiene el precio " + precio + ". ¿Cambiar los artículos a ese precio?");
    }

    @Override
    protected void aceptar() {
        setVisible(false);
        pCotizacion.numeroPrecioGeneral(precio);
    }
}
