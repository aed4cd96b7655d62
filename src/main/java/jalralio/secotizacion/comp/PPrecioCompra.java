/*
 * Shows a price next to a small icon in a white strip docked at the bottom of an AWT panel. The
 * icono and precio properties are plain fields whose setters fire events through a private
 * PropertyChangeSupport. Beans Binding auto-bindings built in initComponents listen on this panel
 * and copy icono into the icon label and precio into the price label text. The constructor binds
 * before it calls the setters, so the first values reach the labels through those events.
 */
package jalralio.secotizacion.comp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Panel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

public class PPrecioCompra extends Panel
{

	public PPrecioCompra(ImageIcon icono, String precio)
	{
		initComponents();
		setIcono(icono);
		setPrecio(precio);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void initComponents()
	{
		bindingGroup = new BindingGroup();
		PPrecio = new JPanel();
		lIcono = new JLabel();
		lPrecio = new JLabel();
		setLayout(new BorderLayout());
		PPrecio.setBackground(new Color(255, 255, 255));
		PPrecio.setMinimumSize(new Dimension(100, 36));
		PPrecio.setPreferredSize(new Dimension(100, 36));
		lIcono.setMaximumSize(new Dimension(24, 24));
		lIcono.setMinimumSize(new Dimension(24, 24));
		lIcono.setPreferredSize(new Dimension(24, 24));
		// The binding listens through the overridden addPropertyChangeListener, which is why the
		// setters fire on propertyChangeSupport rather than on the component's own support.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${icono}"), lIcono, org.jdesktop.beansbinding.BeanProperty.create("icon"));
		bindingGroup.addBinding(binding);
		lPrecio.setFont(new Font("Lucida Sans", 1, 12));
		lPrecio.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${precio}"), lPrecio, org.jdesktop.beansbinding.BeanProperty.create("text"));
		// A null or unreadable precio shows as 0.00, which is what the label shows between bind()
		// and the constructor's setPrecio call.
		binding.setSourceNullValue("0.00");
		binding.setSourceUnreadableValue("0.00");
		bindingGroup.addBinding(binding);
		javax.swing.GroupLayout PPrecioLayout = new javax.swing.GroupLayout(PPrecio);
		PPrecio.setLayout(PPrecioLayout);
		// The icon keeps its 24 by 24 preferred width, followed by an unrelated-component gap,
		// then the price label with preferred width 152 that takes any extra width; right
		// alignment keeps the number against the trailing edge.
		PPrecioLayout.setHorizontalGroup(
			PPrecioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(PPrecioLayout.createSequentialGroup().addContainerGap().addComponent(lIcono, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lPrecio, javax.swing.GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE).addContainerGap()));


		PPrecioLayout.setVerticalGroup(PPrecioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(PPrecioLayout.createSequentialGroup()
				.addContainerGap().addGroup(PPrecioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
						.addComponent(lPrecio, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(lIcono, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));


		// Only the strip is added, in the SOUTH slot, so a taller panel leaves empty space above
		// it.
		add(PPrecio, BorderLayout.SOUTH);
		// Runs after every addBinding so that all bindings read their sources and start listening
		// together.
		bindingGroup.bind();
	}

	public void setToolTip(String toolTip)
	{
		// The tooltip goes on the icon label only, not on the price.
		lIcono.setToolTipText(toolTip);
	}

	public ImageIcon getIcono()
	{
		return icono;
	}

	public void setIcono(ImageIcon icono)
	{
		ImageIcon oldIcono = this.icono;
		this.icono = icono;
		propertyChangeSupport.firePropertyChange(PROP_ICONO, oldIcono, icono);
	}

	private ImageIcon icono;
	/**
	 * Field initializers run before the constructor body, so this already exists when
	 * initComponents registers the bindings' listeners.
	 */
	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private JPanel PPrecio;
	private JLabel lIcono;
	private JLabel lPrecio;
	private BindingGroup bindingGroup;

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Overrides the Component method without calling super, so every listener, including the
		// bindings, lives in propertyChangeSupport.
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public static final String PROP_ICONO = "icono";

	public String getPrecio()
	{
		return precio;
	}

	public void setPrecio(String precio)
	{
		String oldPrecio = this.precio;
		this.precio = precio;
		propertyChangeSupport.firePropertyChange(PROP_PRECIO, oldPrecio, precio);
	}

	private String precio;
	public static final String PROP_PRECIO = "precio";

}
