/*
 * Maps a client with their contact data, price level and tax flags. The contact setters and
 * setPrecio hand old and new values to the inherited cambio. retener and desglosarIEPS are
 * read-only here.
 */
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
    /**
     * Expected to be 1 to 4, choosing among Articulo's precio1 to precio4; nothing in this class
     * checks the range.
     */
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

    public void setNombre(String nombre) {
        String anterior = this.nombre;
        this.nombre = nombre;
        cambio("nombre", anterior, nombre);
    }

    public void setRepresentante(String representante) {
        String anterior = this.representante;
        this.representante = representante;
        cambio("representante", anterior, representante);
    }

    public void setMail(String mail) {
        String anterior = this.mail;
        this.mail = mail;
        cambio("mail", anterior, mail);
    }

    public void setRfc(String rfc) {
        String anterior = this.rfc;
        this.rfc = rfc;
        cambio("rfc", anterior, rfc);
    }

    public void setDireccion(String direccion) {
        String anterior = this.direccion;
        this.direccion = direccion;
        cambio("direccion", anterior, direccion);
    }

    public void setPrecio(int precio) {
        int anterior = this.precio;
        this.precio = precio;
        cambio("precio", anterior, precio);
    }
    public boolean getRetener() { return retener; }
    public boolean getDesglosarIEPS() { return desglosarIEPS; }

    /**
     * Generated key, null until the client is inserted.
     */
    @Override
    protected Object llave() { return cliId; }
}
