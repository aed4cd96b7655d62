/*
 * Read-only tax catalogue row, exposed only through getters. toString returns its name, so the tax
 * shows by name wherever it is rendered.
 */
package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Impuesto: trasladado (se suma al precio) o retenido (se resta cuando el cliente retiene). La
 * tasa es un porcentaje, 16 para el IVA.
 */
@Entity
@Table(name = "impuesto")
public class Impuesto extends Entidad {

    /**
     * The id is assigned outside this class. The imp_id column is shared with CotizacionImp keys
     * and the detail join tables.
     */
    @Id
    @Column(name = "imp_id")
    private Integer impId;
    private String nombre;
    private BigDecimal tasa;
    private boolean tras;
    private int orden;
    private boolean activo;

    public Integer getImpId() { return impId; }
    public String getNombre() { return nombre; }
    public BigDecimal getTasa() { return tasa; }
    public boolean getTras() { return tras; }
    public int getOrden() { return orden; }
    public boolean getActivo() { return activo; }

    @Override
    protected Object llave() { return impId; }

    @Override
    public String toString() {
        // This returns null when nombre is null.
        return nombre;
    }
}
