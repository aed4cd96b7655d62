package jalralio.smodulos.controller;

import java.util.List;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Departamento;

/**
 * Articulos: busqueda por clave y restricciones de su departamento.
 */
public class ArticuloController extends ControllerBase<Articulo> {

    public ArticuloController() {
        super(Articulo.class);
    }

    /**
     * El articulo con esa clave, o null si no hay. modo: 1 solo articulos, 2 solo paquetes, 3
     * ambos. No encuentra a los eliminados.
     */
    public Articulo buscarArticulo(String clave, int modo) {
        return buscar(clave, modo, false);
    }

    /** Como buscarArticulo, entre los articulos eliminados (el de ajuste por redondeo es uno). */
    public Articulo buscarArticuloEliminado(String clave, int modo) {
        return buscar(clave, modo, true);
    }

    private Articulo buscar(String clave, int modo, boolean eliminado) {
        String jpql = "SELECT a FROM Articulo a WHERE a.clave = :clave AND a.eliminado = :eliminado"
                + (modo == 1 ? " AND a.paqueteList1 IS EMPTY" : modo == 2 ? " AND a.paqueteList1 IS NOT EMPTY" : "");
        List<Articulo> articulos = consultar(em -> em.createQuery(jpql, Articulo.class)
                .setParameter("clave", clave).setParameter("eliminado", eliminado).getResultList());
        return articulos.isEmpty() ? null : articulos.get(0);
    }

    /** Si el departamento no deja cambiar el precio de sus articulos (descuentos, niveles). */
    public boolean restringirVenta(Departamento departamento) {
        return restringido(departamento, "restringirVenta");
    }

    /** Si el departamento no deja editar sus articulos (importe, utilidad, impuestos, ...). */
    public boolean restringirArticulo(Departamento departamento) {
        return restringido(departamento, "restringirArticulo");
    }

    private boolean restringido(Departamento departamento, String bandera) {
        return consultar(em -> em.createQuery("SELECT COUNT(d) FROM Departamento d WHERE d = :dep AND d."
                + bandera + " = TRUE", Long.class).setParameter("dep", departamento).getSingleResult()) > 0;
    }
}
