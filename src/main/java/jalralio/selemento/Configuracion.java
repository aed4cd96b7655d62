/*
 * Static holder for program settings. The properties file is read once when the class loads. get
 * lets a system property with the same key take precedence. crearEntityManagerFactory passes the
 * JDBC URL, user and password into the persistence unit cotizacionPU.
 */
package jalralio.selemento;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Configuracion del programa: lee cotizacion.properties y deja que cada valor se cambie con -D.
 */
public final class Configuracion {

    private static final Properties propiedades = new Properties();

    static {
        // A read failure stops class initialization, so the first use of Configuracion fails.
        try (InputStream in = Configuracion.class.getResourceAsStream("/cotizacion.properties")) {
            propiedades.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer cotizacion.properties", e);
        }
    }

    private Configuracion() {
    }

    /** El valor de la clave: el de -D si se dio, si no el del archivo. */
    public static String get(String clave) {
        // Returns null when neither source has the key.
        return System.getProperty(clave, propiedades.getProperty(clave));
    }

    /** Crea la fabrica de EntityManager con la conexion configurada. */
    public static EntityManagerFactory crearEntityManagerFactory() {
        Map<String, String> conexion = new HashMap<>();
        conexion.put("javax.persistence.jdbc.url", get("jdbc.url"));
        conexion.put("javax.persistence.jdbc.user", get("jdbc.user"));
        conexion.put("javax.persistence.jdbc.password", get("jdbc.password"));
        // These entries override the same keys in the unit's own configuration.
        return Persistence.createEntityManagerFactory("cotizacionPU", conexion);
    }
}
