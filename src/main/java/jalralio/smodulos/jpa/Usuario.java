/*
 * Maps a system user to the usuario table with login, display name and the linked Vendedor. Unlike
 * the other entities here it does not extend Entidad; it only implements Serializable and names
 * every column explicitly.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Usuario del sistema.
 */
@Entity
@Table(name = "usuario")
public class Usuario implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "usu_id")
    private Integer usuId;
    @Column(name = "usu_login")
    private String login;
    @Column(name = "usu_nombre")
    private String nombre;
    // Vendedor al que se atribuyen las cotizaciones del usuario
    @ManyToOne
    @JoinColumn(name = "ven_id")
    private Vendedor vendedor;

    public Integer getUsuId() {
        return usuId;
    }

    public String getLogin() {
        return login;
    }

    public String getNombre() {
        return nombre;
    }

    /** El nombre con el que entra el usuario (su login). */
    public String getUsuario() {
        return login;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    /**
     * The text form is the display name, not the login; getLogin and getUsuario both return the
     * login.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
