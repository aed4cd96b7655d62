package jalralio.searticulo;

/**
 * Panel de articulos del sistema. Aqui solo se nombra: su clase es el elemento en el que se dan
 * permisos sobre los articulos (existencia: ver las existencias).
 */
public class PArticulos {
}
