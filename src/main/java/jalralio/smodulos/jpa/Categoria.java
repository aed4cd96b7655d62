/*
 * Maps an article category and the department it belongs to, read through getters only.
 */
package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Categoria de articulos, dentro de un departamento.
 */
@Entity
@Table(name = "categoria")
public class Categoria extends Entidad {

    /**
     * No generator, so the value is whatever the row already holds; the class has no way to set
     * it.
     */
    @Id
    @Column(name = "cat_id")
    private Integer catId;
    private String nombre;
    @ManyToOne
    @JoinColumn(name = "dep_id")
    private Departamento departamento;

    public Integer getCatId() { return catId; }
    public String getNombre() { return nombre; }
    public Departamento getDepartamento() { return departamento; }

    @Override
    protected Object llave() { return catId; }
}
