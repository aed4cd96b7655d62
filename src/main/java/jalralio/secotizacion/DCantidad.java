/*
 * abrir stores the line, the sale configuration and the granel flag, then shows the description
 * and the current quantity through DValor's mostrar. aceptar reads the typed value and may reject
 * a fraction. It then writes the quantity and the amounts that follow from it directly onto the
 * ArticuloCotizacion.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.jpa.VentaConf;

/**
 * Dialogo que cambia la cantidad de un renglon. Rechaza una cantidad con fraccion cuando ni la
 * configuracion de venta ni el articulo venden a granel; quien lo abre recalcula el renglon despues.
 */
public final class DCantidad extends DValor {

    private ArticuloCotizacion articuloCotizacion;
    private VentaConf ventaConf;
    private boolean granel;

    public DCantidad(Frame parent, boolean modal) {
        super(parent, modal, "Cantidad", "Cantidad:");
    }

    /** Muestra la cantidad del renglon; granel dice si su articulo se vende a granel. */
    public void abrir(ArticuloCotizacion ac, VentaConf vc, boolean granel) {
        this.articuloCotizacion = ac;
        this.ventaConf = vc;
        this.granel = granel;
        lInfo.setText(ac.getDescripcion());
        mostrar(ac.getCantidad());
    }

    /**
     * Pone la cantidad y los importes que siguen de ella, como cambiarCantidad, y oculta el
     * dialogo. Con una cantidad rechazada el dialogo sigue abierto.
     */
    @Override
    protected void aceptar() {
        BigDecimal cant = getValor();
        // A null value leaves the dialog open and the line untouched.
        if (cant == null) {
            return;
        }
        // stripTrailingZeros makes 2.00 scale 0, so it passes. 2.5 keeps scale 1 and is refused
        // unless the configuration or the article allows granel.
        if (!ventaConf.getVentaGranel() && !granel && cant.stripTrailingZeros().scale() > 0) {
            JOptionPane.showMessageDialog(this, "El artículo no se vende a granel, la cantidad debe ser entera", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            // Focus returns to the field so the quantity can be corrected.
            tfValor.requestFocusInWindow();
            return;
        }
        articuloCotizacion.setCantidad(cant);
        // Example: cantidad 3 with precioCon 10.50 gives importeCon 31.50. With precioCompra 8 the
        // next line gives importeCompra 24.
        articuloCotizacion.setImporteCon(cant.multiply(articuloCotizacion.getPrecioCon()));
        articuloCotizacion.setImporteCompra(cant.multiply(articuloCotizacion.getPrecioCompra()));
        // Reads the importeCon just set, so this must follow the two lines above. In the example,
        // 31.50 - 24 = 7.50.
        articuloCotizacion.setDiferencia(articuloCotizacion.getImporteCon().subtract(articuloCotizacion.getImporteCompra()));
        setVisible(false);
    }
}
