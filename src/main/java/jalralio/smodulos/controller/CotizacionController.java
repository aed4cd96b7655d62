/*
 * Runs the paged search of quotations and creates or saves them. Each filter setter stores its
 * value, announces it and, when the value really changed and matters, calls actualizarResultados,
 * which makes ControllerPaginado call contar and leer. Both build the same JPQL in consulta from
 * the current filters, so the count and the page always use the same conditions. buscarPorCodigo
 * adds an id filter for one search only, and crearConHis writes the quotation and its history row
 * in one transaction.
 */
package jalralio.smodulos.controller;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import jalralio.smodulos.jpa.Cotizacion;

/**
 * Cotizaciones: su alta y la busqueda paginada de las que no estan eliminadas, por texto (nombre o
 * representante del cliente), por fechas (si isPorFecha), por moneda (su abreviatura, o "Todas")
 * y por codigo. Cambiar un filtro vuelve a hacer la busqueda.
 */
public class CotizacionController extends ControllerPaginado<Cotizacion> {

    /** Valor de monAbr que no filtra por moneda. */
    public static final String TODAS = "Todas";
    private final HistorialController historialController = new HistorialController();
    private String busqueda = "";
    /**
     * Both dates start at midnight today in the system time zone; they filter only while
     * isPorFecha is true.
     */
    private Date fechaIni = dia(new Date(), 0);
    private Date fechaFin = dia(new Date(), 0);
    private boolean isPorFecha;
    private String monAbr = TODAS;
    // Id buscado por buscarPorCodigo, solo mientras busca
    private Long cotIdCodigo;

    public CotizacionController() {
        super(Cotizacion.class);
    }

    /** Da de alta la cotizacion y su renglon de historial (alta) en una sola transaccion. */
    public void crearConHis(Cotizacion cotizacion) {
        transaccion(em -> {
            em.persist(cotizacion);
            // flush runs the insert now, so the identity cotId exists before getCotId passes it to
            // the history row.
            em.flush();
            historialController.createHistorial(0, Cotizacion.class.getSimpleName(), cotizacion.getCotId(), em);
        });
    }

    /** Guarda la cotizacion con sus renglones; los renglones nuevos se dan de alta. */
    public void guardar(Cotizacion cotizacion) {
        // merge copies the detached quotation into a managed one, and the cascade on its lists
        // carries the renglones along.
        transaccion(em -> em.merge(cotizacion));
    }

    /** Guarda el subtotal de la cotizacion dentro de la transaccion de em. */
    public void actualizarSubtotal(Long cotId, BigDecimal subtotal, EntityManager em) {
        // The found entity is managed by em, so the new subtotal is written when the caller
        // commits; an unknown cotId makes find return null and this line throw.
        em.find(Cotizacion.class, cotId).setSubtotal(subtotal);
    }

    /**
     * Busca la cotizacion del codigo impreso en ella ("COT" y su numero), con los demas filtros.
     * Regresa si la encontro.
     */
    public boolean buscarPorCodigo(String codigo) {
        // Takes everything after the first "COT" and keeps only the digits: "COT-0045" gives
        // "0045", which is cotId 45. Without "COT", indexOf is -1 and the cut starts at index 2. A
        // digit string too long for a long makes Long.valueOf throw.
        String numero = codigo.substring(codigo.indexOf("COT") + 3).replaceAll("\\D", "");
        if (numero.isEmpty()) {
            return false;
        }
        cotIdCodigo = Long.valueOf(numero);
        actualizarResultados();
        // Cleared right after the search, so later searches started by the setters no longer
        // filter by id; the list still shows the code result until then.
        cotIdCodigo = null;
        return !getListaElementos().isEmpty();
    }

    @Override
    protected long contar(EntityManager em) {
        return consulta(em, "SELECT COUNT(c)", "", Long.class).getSingleResult();
    }

    @Override
    protected List<Cotizacion> leer(EntityManager em, int primero, int cuantos) {
        // Newest first by cotId; contar passes no ORDER BY because a count needs none.
        return consulta(em, "SELECT c", " ORDER BY c.cotId DESC", Cotizacion.class)
                .setFirstResult(primero).setMaxResults(cuantos).getResultList();
    }

    private <R> TypedQuery<R> consulta(EntityManager em, String select, String orden, Class<R> tipo) {
        // Status -1 marks a deleted quotation, so deleted ones never appear in the count or the
        // pages.
        StringBuilder jpql = new StringBuilder(select).append(" FROM Cotizacion c WHERE c.status <> -1");
        Map<String, Object> parametros = new HashMap<>();
        if (!busqueda.isEmpty()) {
            jpql.append(" AND (c.cliente.nombre LIKE :texto OR c.cliente.representante LIKE :texto)");
            parametros.put("texto", "%" + busqueda + "%");
        }
        if (isPorFecha) {
            // Half-open range: ini is the start of fechaIni's day and fin is the start of the day
            // after fechaFin, so a fechaFin at 09:00 still takes in that whole day.
            jpql.append(" AND c.fecha >= :ini AND c.fecha < :fin");
            parametros.put("ini", dia(fechaIni, 0));
            parametros.put("fin", dia(fechaFin, 1));
        }
        if (!TODAS.equals(monAbr)) {
            jpql.append(" AND c.monAbr = :mon");
            parametros.put("mon", monAbr);
        }
        if (cotIdCodigo != null) {
            jpql.append(" AND c.cotId = :id");
            parametros.put("id", cotIdCodigo);
        }
        TypedQuery<R> q = em.createQuery(jpql.append(orden).toString(), tipo);
        // Only the parameters of clauses that were added are bound, so every name in the JPQL has
        // a value and no extra ones are set.
        parametros.forEach(q::setParameter);
        return q;
    }

    // El inicio del dia de la fecha, mas dias
    private static Date dia(Date fecha, int dias) {
        ZoneId zona = ZoneId.systemDefault();
        // Works in the system time zone: a date at 15:30 with 1 extra day gives 00:00 of the next
        // day, and with 0 gives 00:00 of the same day.
        LocalDate d = fecha.toInstant().atZone(zona).toLocalDate().plusDays(dias);
        return Date.from(d.atStartOfDay(zona).toInstant());
    }

    // Avisa el cambio del filtro y, si cambia los resultados, vuelve a buscar
    private void filtroCambiado(String propiedad, Object anterior, Object nuevo, boolean aplica) {
        firePropertyChange(propiedad, anterior, nuevo);
        // The change is always announced, but the search reruns only when aplica is true and the
        // values differ, so setting the same text twice queries once.
        if (aplica && !Objects.equals(anterior, nuevo)) {
            actualizarResultados();
        }
    }

    public String getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(String busqueda) {
        String anterior = this.busqueda;
        this.busqueda = busqueda;
        filtroCambiado("busqueda", anterior, busqueda, true);
    }

    public Date getFechaIni() {
        return fechaIni;
    }

    public void setFechaIni(Date fechaIni) {
        Date anterior = this.fechaIni;
        this.fechaIni = fechaIni;
        // Changing a date reruns the search only while the date filter is on; otherwise the new
        // date waits until it is turned on.
        filtroCambiado("fechaIni", anterior, fechaIni, isPorFecha);
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        Date anterior = this.fechaFin;
        this.fechaFin = fechaFin;
        filtroCambiado("fechaFin", anterior, fechaFin, isPorFecha);
    }

    public boolean getIsPorFecha() {
        return isPorFecha;
    }

    public void setIsPorFecha(boolean isPorFecha) {
        boolean anterior = this.isPorFecha;
        this.isPorFecha = isPorFecha;
        // Turning the date filter on or off always reruns the search, because it adds or drops the
        // date clauses.
        filtroCambiado("isPorFecha", anterior, isPorFecha, true);
    }

    public String getMonAbr() {
        return monAbr;
    }

    public void setMonAbr(String monAbr) {
        String anterior = this.monAbr;
        this.monAbr = monAbr;
        filtroCambiado("monAbr", anterior, monAbr, true);
    }
}
