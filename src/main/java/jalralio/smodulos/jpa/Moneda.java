/*
 * Currency entity in which only the abbreviation and the exchange rate can be edited. Both edits
 * announce themselves through Entidad.cambio, so a registered listener sees each change. Every
 * other field comes from the constructor or the provider, and toString yields abr.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Moneda en la que se puede dar una cotizacion. La moneda 1 es el peso; tipoCambio son los pesos
 * que vale una unidad. clave es la serie con la que Banco de Mexico publica su tipo de cambio, y
 * banxico indica si se consulta ahi.
 */
@Entity
@Table(name = "moneda")
public class Moneda extends Entidad {

    /**
     * The id is generated on insert, yet the constructor also accepts one, so an instance can be
     * built with a known id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "mon_id")
    private Integer monId;
    private String moneda;
    private String abr;
    private BigDecimal tipoCambio;
    private String clave;
    private String caracter;
    private boolean banxico;
    private int status;
    @Lob
    private byte[] img16;

    public Moneda() {
    }

    public Moneda(Integer monId, String moneda, String abr, BigDecimal tipoCambio, String clave,
            String caracter, boolean banxico, int status) {
        this.monId = monId;
        this.moneda = moneda;
        this.abr = abr;
        this.tipoCambio = tipoCambio;
        this.clave = clave;
        this.caracter = caracter;
        this.banxico = banxico;
        this.status = status;
    }

    public Integer getMonId() { return monId; }
    public String getMoneda() { return moneda; }
    public String getClave() { return clave; }
    public String getCaracter() { return caracter; }
    public boolean getBanxico() { return banxico; }
    public int getStatus() { return status; }
    /** Icono de 16 pixeles de la moneda, en PNG. */
    public byte[] getImg16() { return img16; }

    public String getAbr() {
        return abr;
    }

    public void setAbr(String abr) {
        // The old value is captured before the assignment so that the event carries both. The
        // event fires after the field changes, so listeners already read the new value.
        String anterior = this.abr;
        this.abr = abr;
        cambio("abr", anterior, abr);
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        BigDecimal anterior = this.tipoCambio;
        this.tipoCambio = tipoCambio;
        // BigDecimal equality counts scale, so going from 17.5 to 17.50 fires an event, while
        // setting 17.50 again does not.
        cambio("tipoCambio", anterior, tipoCambio);
    }

    @Override
    protected Object llave() { return monId; }

    @Override
    public String toString() {
        // This returns null while abr is unset.
        return abr;
    }
}
