package jalralio.searticulo;

/**
 * Dialogo de alta y edicion de articulos del sistema; la cotizacion solo lo declara.
 */
public class DArticulo extends javax.swing.JDialog {
}
