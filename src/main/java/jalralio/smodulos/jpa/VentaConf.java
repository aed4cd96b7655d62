/*
 * Maps a row of the ventaConf table to a read-only entity: number formatting, bulk and wholesale
 * rules, the default currency and the defaults a new quotation takes for printing. ImprimirTicket
 * loads it with find(1) and uses only getDecimales(), which widens its amount pattern beyond two
 * decimals. Fields map to columns of their own names, except vco_id and mon_id.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Configuracion de la venta (se usa la 1). Las cot* son lo que una cotizacion nueva toma por
 * omision (encabezado, pie y que se muestra al imprimirla); mayoreo1 a mayoreo4 son las unidades
 * desde las que aplica cada nivel de precio cuando el mayoreo es global.
 */
@Entity
@Table(name = "ventaConf")
public class VentaConf extends Entidad {

    /**
     * Assigned, not generated, unlike the IDENTITY keys of PreArticulo and Vendedor.
     */
    @Id
    @Column(name = "vco_id")
    private Integer vcoId;
    /**
     * In ImprimirTicket a value of 4 yields the amount pattern #,##0.0000, while 0, 1 or 2 keep
     * #,##0.00.
     */
    private int decimales;
    private boolean ventaGranel;
    private boolean agregarInicio;
    private boolean numPreCli;
    /**
     * Stored as the bare mon_id number, not as a relation to a currency entity, so no join is made
     * when loading.
     */
    @Column(name = "mon_id")
    private Integer moneda;
    private String unidadPeso;
    private boolean servUnidades;
    private boolean mayoreo;
    private boolean mayoreoGlobal;
    /**
     * Unit thresholds for wholesale price levels 1 to 4; as BigDecimal they hold null when the
     * column is null, unlike the primitive flags.
     */
    private BigDecimal mayoreo1;
    private BigDecimal mayoreo2;
    private BigDecimal mayoreo3;
    private BigDecimal mayoreo4;
    private boolean descuentoPorPrecio;
    /**
     * Header and footer text a new quotation starts with; when printing, texto() skips a null
     * header or footer instead of printing a blank line.
     */
    private String cotHeader;
    private String cotFooter;
    private boolean cotMosImg;
    private boolean cotMosCar;
    private boolean cotDesglosar;
    private boolean cotDescuento;
    private boolean cotPeso;
    private boolean cotMosFirma;
    private boolean cotLeyendaImpuestos;
    private boolean cotMosParidad;
    private boolean cotSinUtil;
    private boolean cotFirmaVen;
    private boolean cotCuentas;

    public Integer getVcoId() { return vcoId; }
    /** Decimales de los precios unitarios. */
    public int getDecimales() { return decimales; }
    /** Si todos los articulos se venden a granel (cantidades con fraccion). */
    public boolean getVentaGranel() { return ventaGranel; }
    /** Si los articulos nuevos se agregan al inicio de la lista. */
    public boolean getAgregarInicio() { return agregarInicio; }
    /** Si el nivel de precio de la cotizacion se toma del cliente. */
    public boolean getNumPreCli() { return numPreCli; }
    /** Id de la moneda con la que se abre el panel. */
    public Integer getMoneda() { return moneda; }
    public String getUnidadPeso() { return unidadPeso; }
    /** Si los servicios cuentan en el peso. */
    public boolean getServUnidades() { return servUnidades; }
    /** Mayoreo por articulo, segun sus propias cantidades. */
    public boolean getMayoreo() { return mayoreo; }
    /** Mayoreo por el total de unidades de la cotizacion. */
    public boolean getMayoreoGlobal() { return mayoreoGlobal; }
    public BigDecimal getMayoreo1() { return mayoreo1; }
    public BigDecimal getMayoreo2() { return mayoreo2; }
    public BigDecimal getMayoreo3() { return mayoreo3; }
    public BigDecimal getMayoreo4() { return mayoreo4; }
    /** Si el descuento de un renglon se captura como precio unitario. */
    public boolean getDescuentoPorPrecio() { return descuentoPorPrecio; }
    public String getCotHeader() { return cotHeader; }
    public String getCotFooter() { return cotFooter; }
    public boolean getCotMosImg() { return cotMosImg; }
    public boolean getCotMosCar() { return cotMosCar; }
    public boolean getCotDesglosar() { return cotDesglosar; }
    public boolean getCotDescuento() { return cotDescuento; }
    public boolean getCotPeso() { return cotPeso; }
    public boolean getCotMosFirma() { return cotMosFirma; }
    public boolean getCotLeyendaImpuestos() { return cotLeyendaImpuestos; }
    public boolean getCotMosParidad() { return cotMosParidad; }
    /** Si se permite exportar o imprimir cotizaciones con utilidad negativa. */
    public boolean getCotSinUtil() { return cotSinUtil; }
    /** Si la cotizacion lleva la firma del vendedor. */
    public boolean getCotFirmaVen() { return cotFirmaVen; }
    /** Si a la cotizacion se le agregan pagares por su total. */
    public boolean isCotCuentas() { return cotCuentas; }

    /**
     * The key given to Entidad through its llave() hook is vcoId.
     */
    @Override
    protected Object llave() { return vcoId; }
}
