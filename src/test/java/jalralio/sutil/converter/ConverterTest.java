/*
 * Round-trip tests for the beansbinding converters MonedaConverter and FechaConverter. The default
 * locale is US for the whole class, so amounts use a comma for grouping and a point for decimals,
 * and the previous locale is restored afterwards.
 */
package jalralio.sutil.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import org.jdesktop.beansbinding.Converter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConverterTest {

    private static Locale anterior;

    @BeforeClass
    public static void ingles() {
        anterior = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restaurar() {
        Locale.setDefault(anterior);
    }

    /**
     * El texto lleva caracter y abreviatura de la moneda y regresa a la misma cantidad, tambien
     * negativa; sin moneda, cero se ve como el valor nulo de las etiquetas, "$ 0.00".
     */
    @Test
    public void monedaIdaYVuelta() {
        MonedaConverter mc = new MonedaConverter("US$", "USD");
        assertEquals("US$ 1,234.50 USD", mc.convertForward(new BigDecimal("1234.5")));
        for (String cantidad : new String[] {"1234.50", "-87.25"}) {
            // compareTo ignores differences in scale after parsing. The round trip is checked for
            // a positive and a negative amount.
            assertEquals(0, new BigDecimal(cantidad).compareTo(mc.convertReverse(mc.convertForward(new BigDecimal(cantidad)))));
        }
        assertEquals("$ 0.00", new MonedaConverter().convertForward(BigDecimal.ZERO.setScale(2)));
        // A converter made for "US$" rejects the text produced without a currency.
        rechaza(mc, "$ 0.00");
    }

    /** Tipo 1 da solo la fecha, tambien de un Timestamp de JPA, y regresa al mismo dia. */
    @Test
    public void fechaIdaYVuelta() throws Exception {
        FechaConverter fc = new FechaConverter(1);
        // A JPA Timestamp is a Date, and its time of day is dropped in the text.
        Date fecha = Timestamp.valueOf("2024-03-15 17:45:10");
        assertEquals("15/03/2024", fc.convertForward(fecha));
        // Parsing gives midnight of that day. Both sides are computed in the default time zone, so
        // the instants match.
        assertEquals(Timestamp.valueOf("2024-03-15 00:00:00").getTime(), fc.convertReverse("15/03/2024").getTime());
        rechaza(fc, "-");
    }

    /** Un texto ajeno lanza IllegalArgumentException, que el binding toma como conversion fallida. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void rechaza(Converter c, String texto) {
        try {
            // fail throws AssertionError, which this catch does not take, so text that converts
            // still fails the test.
            c.convertReverse(texto);
            fail("convirtio " + texto);
        } catch (IllegalArgumentException esperado) {
        }
    }
}
