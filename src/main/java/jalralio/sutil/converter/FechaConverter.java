/*
 * Beans Binding converter between Date and text, using one of two fixed patterns chosen by index.
 */
package jalralio.sutil.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.jdesktop.beansbinding.Converter;

/**
 * Fecha a texto y de regreso, en el formato de su tipo.
 */
public class FechaConverter extends Converter<Date, String> {

    // Tipo 0: fecha y hora; tipo 1: solo la fecha
    private static final String[] FORMATOS = {"dd/MM/yyyy HH:mm", "dd/MM/yyyy"};
    private final SimpleDateFormat sdf;

    /**
     * tipo indexes FORMATOS, so only 0 and 1 are valid; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public FechaConverter(int tipo) {
        sdf = formato(tipo);
    }

    /** El formato del tipo; SimpleDateFormat no es seguro entre hilos, asi que cada quien el suyo. */
    public static SimpleDateFormat formato(int tipo) {
        return new SimpleDateFormat(FORMATOS[tipo]);
    }

    @Override
    public String convertForward(Date value) {
        return sdf.format(value);
    }

    /** Un texto que no es fecha (como el "-" de una fecha nula) lanza IllegalArgumentException. */
    @Override
    public Date convertReverse(String value) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
            // fail, and text after a valid date is ignored.
            return sdf.parse(value);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
