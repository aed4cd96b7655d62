/*
 * Maps a quotation: its header and footer texts, client, user, salesperson and currency, its
 * totals in pesos and in the chosen currency, and the print flags. The three renglon lists cascade
 * every operation, so persisting or merging the quotation through CotizacionController carries
 * them too. Fields the quotation list shows use setters that report old and new values to the
 * inherited cambio. The others, such as subtotal, use plain setters.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Cotizacion: sus renglones de articulos y de prearticulos, sus impuestos y sus totales en pesos y
 * en su moneda (mon*). status -1 es una cotizacion eliminada. Las banderas mos* y las demas dicen
 * que se muestra al imprimirla.
 */
@Entity
@Table(name = "cotizacion")
public class Cotizacion extends Entidad {

    /**
     * Identity key, null until inserted; crearConHis flushes right after persist so that it is set
     * before the history row uses it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "cot_id")
    private Long cotId;
    /**
     * Stored as date and time; the date filter in CotizacionController compares it against the
     * starts of days.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private String header;
    private String footer;
    /**
     * -1 marks a deleted quotation and is left out of every search in CotizacionController; no
     * other value is interpreted in this class.
     */
    private int status;
    @ManyToOne
    @JoinColumn(name = "cli_id")
    private Cliente cliente;
    @ManyToOne
    @JoinColumn(name = "usu_id")
    private Usuario usuario;
    @ManyToOne
    @JoinColumn(name = "ven_id")
    private Vendedor vendedor;
    /**
     * The currency link plus copies of its abbreviation and rate, kept on the quotation itself;
     * the search's currency filter matches monAbr, not the linked Moneda.
     */
    @ManyToOne
    @JoinColumn(name = "mon_id")
    private Moneda moneda;
    private String monAbr;
    private BigDecimal monTipoCambio;
    /**
     * Amounts start at zero instead of null, so a new quotation holds no null amount unless a
     * setter or the long constructor puts one there.
     */
    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal subtotal = BigDecimal.ZERO;
    private BigDecimal descuento = BigDecimal.ZERO;
    private BigDecimal monTotal = BigDecimal.ZERO;
    private BigDecimal monSubtotal = BigDecimal.ZERO;
    private BigDecimal monDescuento = BigDecimal.ZERO;
    private BigDecimal peso = BigDecimal.ZERO;
    /**
     * Print flags; the long constructor copies them all in.
     */
    private boolean mosImg;
    private boolean mosCar;
    private boolean desglosado;
    private boolean mosDescuento;
    private boolean mosPeso;
    private boolean mosClave;
    private boolean mosFirma;
    private boolean leyendaImpuestos;
    private boolean mosParidad;
    /**
     * Inverse sides mapped by each line's cotizacion field, which holds the foreign key;
     * CascadeType.ALL makes persist, merge and remove reach the lines.
     */
    @OneToMany(mappedBy = "cotizacion", cascade = CascadeType.ALL)
    private List<DetalleCot> detalleCotList = new ArrayList<>();
    @OneToMany(mappedBy = "cotizacion", cascade = CascadeType.ALL)
    private List<DetalleCotPre> detalleCotPreList = new ArrayList<>();
    @OneToMany(mappedBy = "cotizacion", cascade = CascadeType.ALL)
    private List<CotizacionImp> cotizacionImpList = new ArrayList<>();

    /**
     * The no-argument constructor JPA needs to build instances when it loads rows.
     */
    public Cotizacion() {
    }

    /**
     * Sets the id, texts, total, currency copies, status and flags. Client, user, salesperson,
     * currency link and the other amounts keep their defaults, and a null total replaces the zero
     * default.
     */
    public Cotizacion(Long cotId, Date fecha, String header, String footer, BigDecimal total,
            String monAbr, BigDecimal monTipoCambio, int status, boolean mosImg, boolean mosCar,
            boolean desglosado, boolean mosDescuento, boolean mosPeso, boolean mosClave,
            boolean mosFirma, boolean leyendaImpuestos, boolean mosParidad) {
        this.cotId = cotId;
        this.fecha = fecha;
        this.header = header;
        this.footer = footer;
        this.total = total;
        this.monAbr = monAbr;
        this.monTipoCambio = monTipoCambio;
        this.status = status;
        this.mosImg = mosImg;
        this.mosCar = mosCar;
        this.desglosado = desglosado;
        this.mosDescuento = mosDescuento;
        this.mosPeso = mosPeso;
        this.mosClave = mosClave;
        this.mosFirma = mosFirma;
        this.leyendaImpuestos = leyendaImpuestos;
        this.mosParidad = mosParidad;
    }

    public Long getCotId() { return cotId; }
    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public String getFooter() { return footer; }
    public void setFooter(String footer) { this.footer = footer; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public BigDecimal getMonTipoCambio() { return monTipoCambio; }
    public void setMonTipoCambio(BigDecimal monTipoCambio) { this.monTipoCambio = monTipoCambio; }
    public BigDecimal getSubtotal() { return subtotal; }
    /**
     * Plain setter with no cambio call; actualizarSubtotal uses it on a managed entity.
     */
    public void setSubtotal(BigDecimal subtotal) { this.subtotal = subtotal; }
    public BigDecimal getDescuento() { return descuento; }
    public void setDescuento(BigDecimal descuento) { this.descuento = descuento; }
    public BigDecimal getMonSubtotal() { return monSubtotal; }
    public void setMonSubtotal(BigDecimal monSubtotal) { this.monSubtotal = monSubtotal; }
    public BigDecimal getMonDescuento() { return monDescuento; }
    public void setMonDescuento(BigDecimal monDescuento) { this.monDescuento = monDescuento; }
    public BigDecimal getPeso() { return peso; }
    public void setPeso(BigDecimal peso) { this.peso = peso; }
    public boolean getMosImg() { return mosImg; }
    public void setMosImg(boolean mosImg) { this.mosImg = mosImg; }
    public boolean getMosCar() { return mosCar; }
    public void setMosCar(boolean mosCar) { this.mosCar = mosCar; }
    public boolean getDesglosado() { return desglosado; }
    public void setDesglosado(boolean desglosado) { this.desglosado = desglosado; }
    public boolean getMosDescuento() { return mosDescuento; }
    public void setMosDescuento(boolean mosDescuento) { this.mosDescuento = mosDescuento; }
    public boolean getMosPeso() { return mosPeso; }
    public void setMosPeso(boolean mosPeso) { this.mosPeso = mosPeso; }
    public boolean getMosClave() { return mosClave; }
    public void setMosClave(boolean mosClave) { this.mosClave = mosClave; }
    public boolean getMosFirma() { return mosFirma; }
    public void setMosFirma(boolean mosFirma) { this.mosFirma = mosFirma; }
    public boolean getLeyendaImpuestos() { return leyendaImpuestos; }
    public void setLeyendaImpuestos(boolean leyendaImpuestos) { this.leyendaImpuestos = leyendaImpuestos; }
    public boolean getMosParidad() { return mosParidad; }
    public void setMosParidad(boolean mosParidad) { this.mosParidad = mosParidad; }
    public List<DetalleCot> getDetalleCotList() { return detalleCotList; }
    public List<DetalleCotPre> getDetalleCotPreList() { return detalleCotPreList; }
    public List<CotizacionImp> getCotizacionImpList() { return cotizacionImpList; }
    /**
     * Replaces the list object itself; the taxes in the new list are saved only where each one's
     * cotizacion points back to this quotation.
     */
    public void setCotizacionImpList(List<CotizacionImp> cotizacionImpList) { this.cotizacionImpList = cotizacionImpList; }

    // Propiedades ligadas: la lista de cotizaciones las muestra
    public Date getFecha() {
        return fecha;
    }

    /**
     * Each of these setters keeps the old value, stores the new one and passes both to cambio, in
     * that order.
     */
    public void setFecha(Date fecha) {
        Date anterior = this.fecha;
        this.fecha = fecha;
        cambio("fecha", anterior, fecha);
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        Cliente anterior = this.cliente;
        this.cliente = cliente;
        cambio("cliente", anterior, cliente);
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        Usuario anterior = this.usuario;
        this.usuario = usuario;
        cambio("usuario", anterior, usuario);
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedor vendedor) {
        Vendedor anterior = this.vendedor;
        this.vendedor = vendedor;
        cambio("vendedor", anterior, vendedor);
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        Moneda anterior = this.moneda;
        this.moneda = moneda;
        cambio("moneda", anterior, moneda);
    }

    public String getMonAbr() {
        return monAbr;
    }

    /**
     * monAbr is also what the search filters on, so once this is saved the quotation moves between
     * the currency results.
     */
    public void setMonAbr(String monAbr) {
        String anterior = this.monAbr;
        this.monAbr = monAbr;
        cambio("monAbr", anterior, monAbr);
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        BigDecimal anterior = this.total;
        this.total = total;
        cambio("total", anterior, total);
    }

    public BigDecimal getMonTotal() {
        return monTotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        BigDecimal anterior = this.monTotal;
        this.monTotal = monTotal;
        cambio("monTotal", anterior, monTotal);
    }

    /**
     * Returns cotId, which is null before the first insert.
     */
    @Override
    protected Object llave() { return cotId; }
}
