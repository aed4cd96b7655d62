/*
 * Holds a named PDF made from a JasperReports report, rendered to bytes once in the constructor.
 * FEnviarMail sends the bytes as an application/pdf part with nombre as the file name. Its
 * attachment list shows nombre through toString.
 */
package jalralio.seusuario.mail;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;
import javax.persistence.EntityManager;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import jalralio.selemento.LazyElement;

/**
 * Un archivo PDF para adjuntar a un correo, hecho de un reporte: ya lleno (JasperPrint), o
 * compilado con sus parametros, que se llena al crear el archivo.
 */
public class ArchivoAdjunto {

    private final String nombre;
    private final byte[] pdf;

    public ArchivoAdjunto(String nombre, JasperPrint jasperPrint) throws JRException {
        this.nombre = nombre;
        this.pdf = JasperExportManager.exportReportToPdf(jasperPrint);
    }

    /**
     * Llena el reporte con la conexion de un EntityManager de la fabrica compartida, dentro de una
     * transaccion. Si no se puede llenar lanza JRRuntimeException.
     */
    public ArchivoAdjunto(String nombre, InputStream isRep, Map<String, Object> parametros) {
        this.nombre = nombre;
        // Uses the factory that LazyElement holds, so setEntityManagerFactory must have run first.
        EntityManager em = LazyElement.getEntityManagerFactory().createEntityManager();
        try {
            em.getTransaction().begin();
            // The fill runs between begin and commit, on the JDBC connection of this
            // EntityManager's open transaction.
            this.pdf = JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(isRep, parametros, em.unwrap(Connection.class)));
            em.getTransaction().commit();
        } catch (JRException ex) {
            // A fill or export failure is rethrown unchecked; commit is skipped, and the
            // EntityManager still closes.
            throw new JRRuntimeException(ex);
        } finally {
            em.close();
        }
    }

    public String getNombre() {
        return nombre;
    }

    /** El contenido del PDF. */
    public byte[] getPdf() {
        // Returns the held array itself, not a copy.
        return pdf;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
