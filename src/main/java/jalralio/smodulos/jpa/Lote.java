package jalralio.smodulos.jpa;

/**
 * Lote de un articulo. La cotizacion no maneja lotes: solo aparece como parametro de
 * agregarArticulo, que aqui siempre lo recibe nulo.
 */
public class Lote {
}
