/*
 * Renders each currency in a combo box list as its text, plus the image from getImg16 when it is
 * not null.
 */
package jalralio.smodulos.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import jalralio.smodulos.jpa.Moneda;

/**
 * Muestra cada moneda de un combo con su abreviatura y su icono, si tiene.
 */
public class ComboBoxMonedaRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Calling super first sets the text and clears the icon left by the previous cell, because
        // the same label is reused for every row; a currency with no image therefore shows no
        // icon.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // El texto es la abreviatura (toString de Moneda)
        if (value instanceof Moneda && ((Moneda) value).getImg16() != null) {
            setIcon(new ImageIcon(((Moneda) value).getImg16()));
        }
        return this;
    }
}
