/*
 * Runs controller queries against the test database. All tests share one EntityManagerFactory, and
 * every controller is wired to it through con(). Rows are inserted with raw SQL through
 * Programa.insertar, which returns the generated key. iniciar runs first and loads user 1 as the
 * current user, which the history written by crearConHis relies on.
 */
package jalralio.smodulos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.secotizacion.Programa;
import jalralio.selemento.Configuracion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPK;

/**
 * Consultas de los controladores contra la base de datos de las pruebas. Cada prueba crea sus
 * propios datos, con claves y nombres que no usan las demas.
 */
public class ControladoresTest {

    /**
     * Created once in iniciar and closed once in terminar. The tests never close it themselves.
     */
    private static EntityManagerFactory emf;

    @BeforeClass
    public static void iniciar() {
        emf = Configuracion.crearEntityManagerFactory();
        HistorialAuxiliar.setUsuario(con(new UsuarioController()).find(1));
    }

    @AfterClass
    public static void terminar() {
        emf.close();
    }

    /**
     * The generic parameter returns the caller's own controller type, so calls chain as con(new
     * X()).find(...).
     */
    private static <C extends ControllerBase<?>> C con(C controlador) {
        controlador.setEntityManagerFactory(emf);
        return controlador;
    }

    /**
     * Returns the generated key as a long. Callers cast it to int where the column is an int key.
     */
    private static long insertar(String sql, Object... valores) {
        return Programa.insertar(emf, sql, valores);
    }

    // Una cotizacion del cliente en esa moneda, de hace tantos dias
    private static long cotizacion(long cliId, String monAbr, int dias, int status) {
        // The date is moved back in SQL by the given number of days. monAbr is bound twice: once
        // to look up mon_id and once to be stored as text. Status -1 marks a deleted quotation in
        // these tests.
        return insertar("INSERT INTO cotizacion (fecha, cli_id, usu_id, mon_id, monAbr, status) VALUES "
                + "(NOW() - INTERVAL ? DAY, ?, 1, (SELECT mon_id FROM moneda WHERE abr = ?), ?, ?)",
                dias, cliId, monAbr, monAbr, status);
    }

    /**
     * The ids are read from the current page only.
     */
    private static List<Long> ids(CotizacionController cc) {
        return cc.getListaElementos().stream().map(Cotizacion::getCotId).collect(Collectors.toList());
    }

    @Test
    public void articuloPorClaveYRestriccionesDeSuDepartamento() {
        // The department has restringirVenta set. The second article has no category and is
        // inserted as deleted.
        long dep = insertar("INSERT INTO departamento (nombre, restringirVenta) VALUES ('Antibióticos', TRUE)");
        long cat = insertar("INSERT INTO categoria (nombre, dep_id) VALUES ('Penicilinas', ?)", dep);
        insertar("INSERT INTO articulo (clave, descripcion, cat_id) VALUES ('PRU-ACT', 'Activo', ?)", cat);
        insertar("INSERT INTO articulo (clave, descripcion, eliminado) VALUES ('PRU-ELI', 'Eliminado', TRUE)");
        ArticuloController ac = con(new ArticuloController());

        // The second argument changes the result for the same key: 3 finds the active article and
        // 2 gives null. buscarArticuloEliminado finds only deleted articles, and buscarArticulo
        // never returns them.
        Articulo activo = ac.buscarArticulo("PRU-ACT", 3);
        assertEquals("Activo", activo.getDescripcion());
        assertNull(ac.buscarArticulo("PRU-ACT", 2));
        assertNull(ac.buscarArticuloEliminado("PRU-ACT", 3));
        assertNull(ac.buscarArticulo("PRU-ELI", 3));
        assertEquals("Eliminado", ac.buscarArticuloEliminado("PRU-ELI", 3).getDescripcion());

        assertTrue(ac.restringirVenta(activo.getCategoria().getDepartamento()));
        // restringirArticulo is false because the insert left that column at its default.
        assertFalse(ac.restringirArticulo(activo.getCategoria().getDepartamento()));
    }

    @Test
    public void busquedaPaginadaPorTextoFechasMonedaYCodigo() {
        long cli = insertar("INSERT INTO cliente (nombre) VALUES ('Ferretería Buscada')");
        // TAM_PAGINA rows from today plus the live USD row make TAM_PAGINA + 1 matches. That is
        // two pages, and the second holds 1 row. The deleted row is not counted.
        for (int i = 0; i < ControllerPaginado.TAM_PAGINA; i++) {
            cotizacion(cli, "MXN", 0, 1);
        }
        long dolares = cotizacion(cli, "USD", 10, 1);
        long eliminada = cotizacion(cli, "USD", 10, -1);
        CotizacionController cc = con(new CotizacionController());

        // The lower-case "buscada" matches "Ferretería Buscada".
        cc.setBusqueda("buscada");
        assertEquals(2, cc.getPaginas());
        assertEquals(ControllerPaginado.TAM_PAGINA, cc.getListaElementos().size());
        // The PGDN and PGUP action commands move between pages. After going back, getPagina
        // reports 1 for the first page.
        cc.actionPerformed(new ActionEvent(this, 0, "PGDN"));
        assertEquals(1, cc.getListaElementos().size());
        cc.actionPerformed(new ActionEvent(this, 0, "PGUP"));
        assertEquals(1, cc.getPagina());

        // Only the live USD row is left. The deleted USD row stays out.
        cc.setMonAbr("USD");
        assertEquals(List.of(dolares), ids(cc));
        // TODAS clears the currency filter before the date filter is tried.
        cc.setMonAbr(CotizacionController.TODAS);
        // 10 × 24 × 3600 is computed as an int (864000) and then multiplied by 1000L as a long, so
        // it does not overflow. With the start and end on the same day, only the rows from 10 days
        // ago match, and the date filter applies only after setIsPorFecha(true).
        Date hace10 = new Date(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
        cc.setFechaIni(hace10);
        cc.setFechaFin(hace10);
        cc.setIsPorFecha(true);
        assertEquals(List.of(dolares), ids(cc));

        cc.setIsPorFecha(false);
        // The code is "COT" followed by the id. A match also becomes the listed page, and a
        // deleted quotation is not found.
        assertTrue(cc.buscarPorCodigo("COT" + dolares));
        assertEquals(List.of(dolares), ids(cc));
        assertFalse(cc.buscarPorCodigo("COT" + eliminada));
    }

    @Test
    public void altaConHistorialYOrdenDeSusRenglones() {
        CotizacionController cc = con(new CotizacionController());
        Cotizacion c = new Cotizacion(null, new Date(), "", "", BigDecimal.ZERO, "MXN", BigDecimal.ONE, 1,
                false, false, true, true, false, true, false, false, false);
        c.setMoneda(con(new MonedaController()).find(1));
        c.setCliente(con(new ClienteController()).find(1));
        c.setUsuario(HistorialAuxiliar.getUsuario());
        // crearConHis persists the quotation and records a history entry for it under "Cotizacion"
        // and its new id.
        cc.crearConHis(c);
        assertNotNull(con(new HistorialController()).getHistorial("Cotizacion", c.getCotId(), 0));

        // Dos renglones guardados como los guarda el panel, sin pasar por la lista de la cotizacion
        EntityManager em = cc.getEntityManager();
        em.getTransaction().begin();
        DetalleCot[] renglones = new DetalleCot[2];
        for (int i = 0; i < 2; i++) {
            // Each row gets its own article, because DetalleCotPK is made of the quotation and the
            // article, and two rows with the same article would share one key.
            int art = (int) insertar("INSERT INTO articulo (clave, descripcion) VALUES ('PRU-REN', 'Renglón')");
            renglones[i] = new DetalleCot(new DetalleCotPK(c.getCotId(), art), "PRU-REN", "Renglón", BigDecimal.ONE,
                    "PZA", BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ZERO,
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, i + 1);
            em.persist(renglones[i]);
        }
        em.getTransaction().commit();
        assertEquals(2, cc.find(c.getCotId()).getDetalleCotList().size());

        em.getTransaction().begin();
        renglones[1].setOrden(5);
        // actualizarOrden takes the open EntityManager, so the change commits with this
        // transaction. Only the row passed moves to 5, and the other keeps order 1.
        con(new DetalleCotController()).actualizarOrden(renglones[1], em);
        em.getTransaction().commit();
        em.close();
        assertEquals(5, con(new DetalleCotController()).find(renglones[1].getDetalleCotPK()).getOrden());
        assertEquals(1, con(new DetalleCotController()).find(renglones[0].getDetalleCotPK()).getOrden());
    }
}
