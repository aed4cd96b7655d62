package jalralio.smodulos.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Cliente de la tienda. precio es el nivel de precio (1 a 4) que se le da; retener indica que le
 * retiene impuestos a la tienda.
 */
@Entity
@Table(name = "cliente")
public class Cliente extends Entidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "cli_id")
    private Integer cliId;
    private String nombre;
    private String representante;
    private String mail;
    private String rfc;
    private String direccion;
    private int precio;
    private boolean retener;
    private boolean desglosarIEPS;

    public Integer getCliId() { return cliId; }
    public String getNombre() { return nombre; }
    public String getRepresentante() { return representante; }
    public String getMail() { return mail; }
    public String getRfc() { return rfc; }
    public String getDireccion() { return direccion; }
    public int getPrecio() { return precio; }
    public boolean getRetener() { return retener; }
    public boolean getDesglosarIEPS() { return desglosarIEPS; }

    @Override
    protected Object llave() { return cliId; }
}
