package jalralio.smodulos.jpa;

/**
 * Nota de credito. La cotizacion no maneja notas de credito: solo aparece como parametro de
 * agregarArticulo, que aqui siempre la recibe nula.
 */
public class NotaCredito {
}
