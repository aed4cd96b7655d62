/*
 * Table cell renderer for right-aligned numbers with thousands separators and two decimals.
 */
package jalralio.sutil.renderer;

import java.text.DecimalFormat;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Muestra los numeros de una columna alineados a la derecha, con separador de miles y dos
 * decimales.
 */
public class DecimalCellRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat df = new DecimalFormat("#,##0.00");

    public DecimalCellRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Number) {
            // Any Number, Integer or BigDecimal alike, gets two decimals: 1234 shows "1,234.00".
            // Null and other values fall to the default renderer.
            setText(df.format(value));
        } else {
            super.setValue(value);
        }
    }
}
