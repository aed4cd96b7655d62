/*
 * Read-only company record: it has no setters, so its fields change only when the provider loads
 * the row.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Datos de la empresa que se imprimen en las cotizaciones; su logo es una imagen PNG.
 */
@Entity
@Table(name = "empresa")
public class Empresa extends Entidad {

    /**
     * The id is not generated, so the row must already exist with a known emp_id.
     */
    @Id
    @Column(name = "emp_id")
    private Integer empId;
    private String nombre;
    private String rfc;
    private String direccion;
    private String telefono;
    @Lob
    private byte[] logo;

    public Integer getEmpId() { return empId; }
    public String getNombre() { return nombre; }
    public String getRfc() { return rfc; }
    public String getDireccion() { return direccion; }
    public String getTelefono() { return telefono; }
    public byte[] getLogo() { return logo; }

    @Override
    protected Object llave() { return empId; }
}
