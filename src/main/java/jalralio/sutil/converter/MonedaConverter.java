/*
 * Beans Binding converter between BigDecimal and money text, using one DecimalFormat set up with a
 * currency prefix and an optional abbreviation suffix.
 */
package jalralio.sutil.converter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import org.jdesktop.beansbinding.Converter;

/**
 * Cantidad de dinero a texto y de regreso: el caracter de la moneda, la cantidad con dos decimales
 * y, si la hay, su abreviatura. Por ejemplo, "$ 1,234.50 USD".
 */
public class MonedaConverter extends Converter<BigDecimal, String> {

    private final DecimalFormat df = new DecimalFormat("#,##0.00");

    /** Con "$" y sin abreviatura: cero queda "$ 0.00". */
    public MonedaConverter() {
        this("$", null);
    }

    public MonedaConverter(String caracter, String abr) {
        // With abr null the suffix is empty; otherwise negatives read like "-$ 1,234.50 USD".
        String sufijo = abr == null ? "" : " " + abr;
        df.setPositivePrefix(caracter + " ");
        df.setNegativePrefix("-" + caracter + " ");
        df.setPositiveSuffix(sufijo);
        df.setNegativeSuffix(sufijo);
        // Makes parse return a BigDecimal, so the cast in convertReverse holds and no double
        // rounding creeps in.
        df.setParseBigDecimal(true);
    }

    @Override
    public String convertForward(BigDecimal value) {
        // Rounds to two decimals with DecimalFormat's default HALF_EVEN, so 2.345 gives "$ 2.34".
        return df.format(value);
    }

    /** Un texto con otro formato lanza IllegalArgumentException: el binding no toca la cantidad. */
    @Override
    public BigDecimal convertReverse(String value) {
        try {
            // The prefix is required when parsing: "1,234.50" without "$ " fails.
            return (BigDecimal) df.parse(value);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
