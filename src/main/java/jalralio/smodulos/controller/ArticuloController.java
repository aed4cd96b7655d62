/*
 * Runs JPQL and native SQL queries for articulos through the consultar and transaccion helpers
 * inherited from ControllerBase. Lookups filter by the eliminado flag and by a modo that tells
 * plain articulos from packages. Quick articulos are inserted with SQL and then loaded as
 * entities. Two checks read restriction flags on a departamento.
 */
package jalralio.smodulos.controller;

import java.math.BigDecimal;
import java.util.List;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Unidad;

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

    /**
     * The eliminado flag is passed as a parameter, so the same query serves both normal and
     * deleted lookups.
     */
    private Articulo buscar(String clave, int modo, boolean eliminado) {
        String jpql = "SELECT a FROM Articulo a WHERE a.clave = :clave AND a.eliminado = :eliminado" + modo("a", modo);
        List<Articulo> articulos = consultar(em -> em.createQuery(jpql, Articulo.class)
                .setParameter("clave", clave).setParameter("eliminado", eliminado).getResultList());
        // When several articulos share the clave, the first one returned is used.
        return articulos.isEmpty() ? null : articulos.get(0);
    }

    // La condicion del modo sobre el articulo del alias: 1 solo articulos, 2 solo paquetes, 3 ambos
    private static String modo(String alias, int modo) {
        // A package is an articulo whose paqueteList1 is not empty. Example: modo 1 with alias "a"
        // adds " AND a.paqueteList1 IS EMPTY". Any value other than 1 or 2 adds no condition.
        return modo == 1 ? " AND " + alias + ".paqueteList1 IS EMPTY" : modo == 2 ? " AND " + alias + ".paqueteList1 IS NOT EMPTY" : "";
    }

    /**
     * Los articulos del modo, no eliminados, cuya clave o descripcion contiene el texto, por
     * descripcion.
     */
    public List<Articulo> buscarArticulos(String texto, int modo) {
        String jpql = "SELECT a FROM Articulo a WHERE (a.clave LIKE :texto OR a.descripcion LIKE :texto)"
                + " AND a.eliminado = FALSE" + modo("a", modo) + " ORDER BY a.descripcion";
        // The text is wrapped in %, so matching means the clave or descripcion contains it. An
        // empty text matches every non-null clave and descripcion.
        return consultar(em -> em.createQuery(jpql, Articulo.class).setParameter("texto", "%" + texto + "%").getResultList());
    }

    /**
     * Los articulos del modo, no eliminados, vinculados al articulo, por descripcion: caso 0 sus
     * compatibles, 1 los que comparten algun tag con el.
     */
    public List<Articulo> buscarVinculados(Articulo articulo, int caso, int modo) {
        // Any caso other than 0 uses the tag query. That query excludes the articulo itself with v
        // <> a. DISTINCT keeps an articulo that shares several tags from appearing more than once.
        String jpql = (caso == 0 ? "SELECT DISTINCT v FROM Articulo a JOIN a.compatibleList v WHERE a = :art"
                : "SELECT DISTINCT v FROM Articulo a JOIN a.tagList t, Articulo v JOIN v.tagList u WHERE a = :art AND u = t AND v <> a")
                + " AND v.eliminado = FALSE" + modo("v", modo) + " ORDER BY v.descripcion";
        return consultar(em -> em.createQuery(jpql, Articulo.class).setParameter("art", articulo).getResultList());
    }

    /**
     * Da de alta un articulo rapido con sus cuatro precios (sin impuestos) iguales. Queda eliminado,
     * como el de ajuste por redondeo: no sale en las busquedas y su clave no choca con la de otro
     * articulo rapido.
     */
    public Articulo crearArticuloRapido(String clave, String descripcion, Unidad unidad, BigDecimal precio, List<Impuesto> impuestos) {
        // The one-element array carries the generated id out of the lambda, which can only capture
        // variables that are effectively final.
        Number[] id = new Number[1];
        transaccion(em -> {
            em.createNativeQuery("INSERT INTO articulo (clave, descripcion, uni_id, precio1, precio2, precio3, precio4, eliminado)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, TRUE)").setParameter(1, clave).setParameter(2, descripcion)
                    .setParameter(3, unidad.getUniId()).setParameter(4, precio).setParameter(5, precio)
                    .setParameter(6, precio).setParameter(7, precio).executeUpdate();
            // LAST_INSERT_ID returns the id generated by the last insert on the same connection.
            // It must therefore run inside this same transaction, right after the insert.
            id[0] = (Number) em.createNativeQuery("SELECT LAST_INSERT_ID()").getSingleResult();
            // Each tax becomes one row in articuloImpuesto. An empty list links no taxes.
            for (Impuesto imp : impuestos) {
                em.createNativeQuery("INSERT INTO articuloImpuesto (art_id, imp_id) VALUES (?, ?)")
                        .setParameter(1, id[0]).setParameter(2, imp.getImpId()).executeUpdate();
            }
        });
        // The entity is loaded after the transaction ends, so it includes the rows inserted above.
        return find(id[0].intValue());
    }

    /** Las unidades de medida, por nombre. */
    public List<Unidad> listarUnidades() {
        return consultar(em -> em.createQuery("SELECT u FROM Unidad u ORDER BY u.nombre", Unidad.class).getResultList());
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
        // The count is 1 when the departamento has the flag set to TRUE, and 0 otherwise,
        // including when the flag is false.
        return consultar(em -> em.createQuery("SELECT COUNT(d) FROM Departamento d WHERE d = :dep AND d."
                + bandera + " = TRUE", Long.class).setParameter("dep", departamento).getSingleResult()) > 0;
    }
}
