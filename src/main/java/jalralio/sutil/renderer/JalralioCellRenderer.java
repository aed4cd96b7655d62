/*
 * Table cell renderer that formats Date values with one of FechaConverter's patterns.
 */
package jalralio.sutil.renderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.table.DefaultTableCellRenderer;

import jalralio.sutil.converter.FechaConverter;

/**
 * Muestra las fechas de una columna en el formato del tipo de FechaConverter (1: dd/MM/yyyy); los
 * demas valores quedan como los muestra la tabla.
 */
public class JalralioCellRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat sdf;

    public JalralioCellRenderer(int tipo) {
        // Each renderer builds its own format from FechaConverter's table, so tipo 0 shows date
        // and time, and an index other than 0 or 1 fails here.
        sdf = FechaConverter.formato(tipo);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            setText(sdf.format((Date) value));
        } else {
            super.setValue(value);
        }
    }
}
