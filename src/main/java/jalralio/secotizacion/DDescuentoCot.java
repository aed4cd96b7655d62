/*
 * abrir remembers the row, chooses price or percentage from the column name, relabels the field
 * and shows the dialog. aceptar hides it and passes the row and value to the matching PCotizacion
 * method.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.math.BigDecimal;

/**
 * Dialogo del descuento de un renglon. Abierto sobre la columna del precio unitario ("Precio U."
 * en la tabla, "Pcio U." cuando la configuracion descuenta por precio) pide el precio y llama
 * editarPrecio; sobre cualquier otra pide el porcentaje y llama editarDescuento.
 */
public final class DDescuentoCot extends DValor {

    private final PCotizacion pCotizacion;
    private int renglon;
    private boolean porPrecio;

    public DDescuentoCot(Frame parent, boolean modal, PCotizacion pc) {
        super(parent, modal, "Descuento", "Descuento %:");
        this.pCotizacion = pc;
    }

    /**
     * precioBase es el precio normal del renglon ren en la moneda de la cotizacion: se muestra, y
     * por precio es el valor inicial.
     */
    public void abrir(int ren, BigDecimal precioBase, String col) {
        this.renglon = ren;
        // Exact, case-sensitive match; any other name, such as "Importe", means percentage.
        porPrecio = col.equals("Precio U.") || col.equals("Pcio U.");
        lValor.setText(porPrecio ? "Precio:" : "Descuento %:");
        lInfo.setText("Precio normal: " + precioBase);
        // In percentage mode the field starts at zero.
        mostrar(porPrecio ? precioBase : BigDecimal.ZERO);
    }

    @Override
    protected void aceptar() {
        // A null value keeps the dialog open and calls nothing.
        if (getValor() == null) {
            return;
        }
        // Hidden before PCotizacion recalculates the row.
        setVisible(false);
        if (porPrecio) {
            pCotizacion.editarPrecio(renglon, getValor());
        } else {
            pCotizacion.editarDescuento(renglon, getValor());
        }
    }
}
