/*
 * Toggle button that carries a Cotizacion alongside its label, with a fixed bold 12-point font,
 * left-aligned content, a 120 by 28 preferred size and no keyboard focus.
 */
package jalralio.secotizacion.comp;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import jalralio.smodulos.jpa.Cotizacion;

public class JToggleButtonC extends JToggleButton
{

	private Cotizacion cotizacion;

	public JToggleButtonC(String text, Icon icon, boolean selected, Cotizacion cot)
	{
		super(text, icon, selected);
		setFont(new Font("Lucida Sans", 1, 12));
		setSelected(selected);
		setHorizontalAlignment(SwingConstants.LEFT);
		setPreferredSize(new Dimension(120, 28));
		setFocusable(false);
		// Stored directly, so no cotizacion property change is fired during construction.
		cotizacion = cot;
	}


	public Cotizacion getCotizacion()
	{
		return cotizacion;
	}

	public void setCotizacion(Cotizacion cotizacion)
	{
		Cotizacion oldCotizacion = this.cotizacion;
		this.cotizacion = cotizacion;
		// Uses the component's own firePropertyChange, so listeners registered for PROP_COTIZACION
		// hear each replacement; an equal non-null old and new value fires nothing.
		firePropertyChange(PROP_COTIZACION, oldCotizacion, cotizacion);
	}

	public static final String PROP_COTIZACION = "cotizacion";

}
