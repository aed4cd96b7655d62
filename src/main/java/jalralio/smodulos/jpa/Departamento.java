/*
 * Read-only department row: the provider fills it, and only its id and name are exposed.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Departamento de la tienda. Sus banderas restringen a los articulos de sus categorias: en la
 * venta (descuentos y cambios de precio) y en la edicion (importe, utilidad, impuestos).
 */
@Entity
@Table(name = "departamento")
public class Departamento extends Entidad {

    @Id
    @Column(name = "dep_id")
    private Integer depId;
    private String nombre;
    private boolean restringirVenta;
    private boolean restringirArticulo;

    public Integer getDepId() { return depId; }
    public String getNombre() { return nombre; }

    @Override
    protected Object llave() { return depId; }
}
