/*
 * A Swing dialog for editing the margin and the quoted price of one quotation article, in either
 * the plain fields or the Mon-prefixed fields of the article. abrir copies the article's purchase
 * price, margin and quoted price into four bound properties, stores the sale price it is given,
 * and shows the dialog. Beans Binding links each property to a text field. Releasing a key in the
 * margin field recomputes the price, and releasing a key in the price field recomputes the margin.
 * Pressing Enter in either field calls cambiar, which writes the price, amount, difference and
 * margin back to the article and hides the dialog. abrir must run before cambiar, because cambiar
 * reads the currency and article that abrir stores.
 */
package jalralio.secotizacion;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * The dialog is also the binding source for its own fields: the expressions in initComponents read
 * its getters, and the setters fire the events that refresh those fields.
 */
public final class DUtilidad extends JDialog {
    /**
     * precioCom, precioVen, utilidad and precioCot are bound properties, and each one's PROP_
     * constant is the name its setter fires. Changing the name string without changing the
     * matching ${...} expression in initComponents would stop that field from updating.
     */
    private BigDecimal precioCom;
    public static final String PROP_PRECIOCOM = "precioCom";
    private BigDecimal precioVen;
    public static final String PROP_PRECIOVEN = "precioVen";
    private BigDecimal utilidad;
    public static final String PROP_UTILIDAD = "utilidad";
    private BigDecimal precioCot;
    public static final String PROP_PRECIOCOT = "precioCot";
    /**
     * The article row being edited. cambiar writes its results straight into this object, so the
     * caller sees the changes once abrir returns.
     */
    private ArticuloCotizacion articuloCotizacion;
    public static final String PROP_ARTICULOCOTIZACION = "articuloCotizacion";
    /**
     * One Calculador is created per dialog and reused for every margin calculation.
     */
    private Calculador calc=new Calculador();
    /**
     * Kept only to pass on to calcularMargen.
     */
    private EntityManagerFactory emf;
    /**
     * The currency given to the last abrir call. Its id chooses between plain and Mon-prefixed
     * article fields, and its exchange rate converts amounts in cambiar. It is null until abrir
     * runs, so calling cambiar first fails.
     */
    private Moneda mon;

    /**
     * Creates new form DUtilidad
     */
    public DUtilidad(Frame parent,boolean modal,EntityManagerFactory emf) {
        // The parent frame and modality go to JDialog. With modal true, abrir blocks its caller
        // until the dialog is hidden.
        super(parent,modal);
        Dialogo.addEscapeListener(this);
        // Stored before initComponents, although nothing in initComponents reads it.
        this.emf=emf;
        // Must run before the next line, because lPrecioCot and bindingGroup are created here.
        initComponents();
        // Replaces the fixed "Precio Cotización:" label text with an EL expression over
        // Propiedades.properties. This binding is bound here on its own, because
        // bindingGroup.bind() has already run inside initComponents.
        Binding binding=Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,Propiedades.properties, ELProperty.create("Precio ${COTIZACION.singular}"), lPrecioCot, BeanProperty.create("text"));binding.bind();
        // Adding it to the group lets later group-level unbind or bind calls include it as well.
        bindingGroup.addBinding(binding);
    }

    /**
     * Get the value of precioCot
     *
     * @return the value of precioCot
     */
    public BigDecimal getPrecioCot() {
        return this.precioCot;
    }

    /**
     * Set the value of precioCot
     *
     * @param precioCot new value of precioCot
     */
    public void setPrecioCot(BigDecimal precioCot) {
        // Component.firePropertyChange sends no event when the old and new values are both
        // non-null and equal. BigDecimal equality includes scale, so 5.0 to 5.00 still fires,
        // while setting the same object again does not.
        BigDecimal oldPrecioCot=this.precioCot;
        this.precioCot=precioCot;
        this.firePropertyChange(PROP_PRECIOCOT,oldPrecioCot,precioCot);
    }

    /**
     * Get the value of utilidad
     *
     * @return the value of utilidad
     */
    public BigDecimal getUtilidad() {
        return this.utilidad;
    }

    /**
     * Set the value of utilidad
     *
     * @param utilidad new value of utilidad
     */
    public void setUtilidad(BigDecimal utilidad) {
        // tfUtil is bound READ_WRITE to this property, so this setter runs both when code sets the
        // margin and when the binding writes typed text back.
        BigDecimal oldUtilidad=this.utilidad;
        this.utilidad=utilidad;
        this.firePropertyChange(PROP_UTILIDAD,oldUtilidad,utilidad);
    }

    /**
     * Get the value of precioVen
     *
     * @return the value of precioVen
     */
    public BigDecimal getPrecioVen() {
        return this.precioVen;
    }

    /**
     * Set the value of precioVen
     *
     * @param precioVen new value of precioVen
     */
    public void setPrecioVen(BigDecimal precioVen) {
        // precioVen is shown read-only in tfPre1, and calcularUtilidad falls back to it when the
        // price text cannot be parsed.
        BigDecimal oldPrecioVen=this.precioVen;
        this.precioVen=precioVen;
        this.firePropertyChange(PROP_PRECIOVEN,oldPrecioVen,precioVen);
    }

    /**
     * Get the value of precioCom
     *
     * @return the value of precioCom
     */
    public BigDecimal getPrecioCom() {
        return this.precioCom;
    }

    /**
     * Set the value of precioCom
     *
     * @param precioCom new value of precioCom
     */
    public void setPrecioCom(BigDecimal precioCom) {
        // tfPre2 shows this value read-only. Both calculations divide or multiply by it, so it is
        // the base of the margin.
        BigDecimal oldPrecioCom=this.precioCom;
        this.precioCom=precioCom;
        this.firePropertyChange(PROP_PRECIOCOM,oldPrecioCom,precioCom);
    }

    /**
     * Get the value of articuloCotizacion
     *
     * @return the value of articuloCotizacion
     */
    public ArticuloCotizacion getArticuloCotizacion() {
        return this.articuloCotizacion;
    }

    /**
     * Set the value of articuloCotizacion
     *
     * @param articuloCotizacion new value of articuloCotizacion
     */
    public void setArticuloCotizacion(ArticuloCotizacion articuloCotizacion) {
        // Firing this re-evaluates tfUtil's editable and focusable bindings, which test
        // articuloCotizacion.precioCompra. That is always the plain purchase price, even when mon
        // selects the Mon-prefixed fields.
        ArticuloCotizacion oldArticuloCotizacion=this.articuloCotizacion;
        this.articuloCotizacion=articuloCotizacion;
        this.firePropertyChange(PROP_ARTICULOCOTIZACION,oldArticuloCotizacion,articuloCotizacion);
    }

    /**
     * Loads the article's prices in the given currency and shows the dialog.
     */
    public void abrir(ArticuloCotizacion ac,BigDecimal preVen,String col,Moneda mon) {
        // Only stored for display and as the fallback price. It is not read from the article.
        setPrecioVen(preVen);
        // Set before the prices so that tfUtil's editable and focusable state is correct when
        // focus is chosen below.
        setArticuloCotizacion(ac);
        // A currency id of 1 loads the plain precioCompra and precioCon. Any other id loads
        // monPrecioCompra and monPrecioCon, so every later calculation works in that currency's
        // units until cambiar converts the difference. ac, mon and the chosen purchase price must
        // be non-null, or the comparison below throws.
        this.mon=mon;
        // precio compra
        if(mon.getMonId() == 1) setPrecioCom(ac.getPrecioCompra());
        else setPrecioCom(ac.getMonPrecioCompra());
        // utilidad
        setUtilidad(ac.getUtilidad());
        // precio
        if(mon.getMonId() == 1) setPrecioCot(ac.getPrecioCon());
        else setPrecioCot(ac.getMonPrecioCon());
        
        setArticuloCotizacion(ac);

        // por que campo inicia
        if(precioCom.compareTo(BigDecimal.ZERO) > 0) {
            // With a purchase price above zero, focus starts in tfPreCot when col equals "Pcio U."
            // exactly, and in tfUtil for any other text. With a zero or negative purchase price it
            // always starts in tfPreCot. col must be non-null.
            if(col.equals("Pcio U.")) tfPreCot.requestFocusInWindow();
            else tfUtil.requestFocusInWindow();
        } else
            tfPreCot.requestFocusInWindow();

        // Centers on the owner frame. This must come after the values are set, because pack in
        // initComponents already fixed the size.
        setLocationRelativeTo(getParent());
        // For a modal dialog this call blocks until cambiar hides the dialog or the user closes
        // it, so code after abrir sees the updated article.
        setVisible(true);
    }

    /**
     * Applies the quoted price to the article, recalculates its amounts and margin and hides the dialog.
     */
    public void cambiar() {
        // precio
        if(mon.getMonId() == 1) {
            // Uses precioCot exactly as it is in the property, so it keeps whatever scale the
            // binding or calcularPrecioCot gave it. Only the amount below is rounded.
            articuloCotizacion.setPrecioCon(precioCot);
            // The amount is quantity × price, rounded to 2 decimals HALF_UP. For example, 3 ×
            // 33.335 = 100.005, which becomes 100.01.
            articuloCotizacion.setImporteCon(articuloCotizacion.getCantidad().multiply(articuloCotizacion.getPrecioCon()).setScale(2,RoundingMode.HALF_UP));
            // diferencia is the new amount minus the stored purchase amount. For example, 100.01 −
            // 80.00 = 20.01. It can be negative when the price is below cost.
            articuloCotizacion.setDiferencia(articuloCotizacion.getImporteCon().subtract(articuloCotizacion.getImporteCompra()));
        } else {
            // Other currencies store the price and amount in the Mon-prefixed fields. They are
            // rounded the same way, and diferencia is the new amount in pesos at the currency's
            // exchange rate minus the purchase amount.
            articuloCotizacion.setMonPrecioCon(precioCot);
            // The rounding matches the plain branch. For example, 2 × 25.005 = 50.01.
            articuloCotizacion.setMonImporteCon(articuloCotizacion.getCantidad().multiply(articuloCotizacion.getMonPrecioCon()).setScale(2,RoundingMode.HALF_UP));
            // The amount is converted by mon's exchange rate and rounded to 2 decimals before the
            // purchase amount is subtracted. For example, 50.00 × 17.1234 = 856.17, and 856.17 −
            // 800.00 = 56.17.
            articuloCotizacion.setDiferencia(articuloCotizacion.getMonImporteCon().multiply(mon.getTipoCambio()).setScale(2,RoundingMode.HALF_UP).subtract(articuloCotizacion.getImporteCompra()));
        }

        // calcular utilidad
        if( articuloCotizacion.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0)
            articuloCotizacion.setUtilidad(BigDecimal.ZERO);
        else if(mon.getMonId() == 1) articuloCotizacion.setUtilidad(calc.calcularMargen(articuloCotizacion.getPrecioCon(), articuloCotizacion.getPrecioCompra(),BigDecimal.ONE,2,emf));
        else articuloCotizacion.setUtilidad(calc.calcularMargen(articuloCotizacion.getMonPrecioCon(), articuloCotizacion.getMonPrecioCompra(),BigDecimal.ONE,2,emf));

        // Before this point the article's margin has been recomputed with calcularMargen from the
        // price and purchase fields of the selected currency, or set to 0 when the plain purchase
        // price is zero. Hiding rather than disposing ends a modal abrir call and leaves the
        // dialog ready to be opened again.
        setVisible(false);
    }

    /**
     * Recalculates the quoted price from the purchase price and the margin.
     */
    public void calcularPrecioCot() {
        // validar
        try {
            // Only checks that the text parses as a double. The value itself is not used; the
            // margin comes from the utilidad field, which the READ_WRITE binding fills from the
            // text.
            Double.parseDouble(tfUtil.getText());
        } catch(Exception ex) {
            // Sets the field directly, so no event fires and tfUtil keeps showing the typed text.
            // The next calculation then uses a margin of 0. For example, cost 80.00 gives a price
            // of 80.00.
            utilidad=BigDecimal.ZERO;
        }

        // With a zero plain purchase price, the margin is forced to 0 and the price is left alone.
        // Otherwise precioCot = precioCom × (1 + utilidad/100). The ratio is used whole and the
        // price is rounded to 2 decimals HALF_UP. For example, cost 80.00 and margin 25 give
        // 80 × 1.25 = 100.00, and a margin of 12.35 gives 80 × 1.1235 = 89.88.
        if(articuloCotizacion.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0)
            setUtilidad(BigDecimal.ZERO);
        else
           setPrecioCot(
                   precioCom.multiply(BigDecimal.ONE.add(utilidad.divide(BigDecimal.valueOf(100)))).setScale(2,RoundingMode.HALF_UP)
                   );
    }

    /**
     * Recalculates the margin from the quoted price and the purchase price.
     */
    public void calcularUtilidad() {
        // validar
        try {
            // An empty or non-numeric price text throws here, for example after clearing the
            // field, and leads to the fallback below.
            Double.parseDouble(tfPreCot.getText());
        } catch(Exception ex) {
            // The fallback uses the sale price passed to abrir, set without an event, so the
            // margin is computed as if the sale price had been typed.
            precioCot=precioVen;
        }

        // A zero purchase price would leave the margin undefined, so the margin is forced to 0. A
        // null precioCom throws.
        if(precioCom.compareTo(BigDecimal.ZERO) == 0)
            setUtilidad(BigDecimal.ZERO);
        else
            setUtilidad(calc.calcularMargen(precioCot, precioCom,BigDecimal.ONE,3,emf));
    }

    /** This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every property-to-field binding below is collected here and activated together at the
        // end of the method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfUtil = new javax.swing.JTextField();
        lPrecioCot = new javax.swing.JLabel();
        tfPreCot = new javax.swing.JTextField();
        lBuscar4 = new javax.swing.JLabel();
        tfPre1 = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        tfPre2 = new javax.swing.JTextField();
        lBuscar5 = new javax.swing.JLabel();

        // Closing the window disposes the dialog without calling cambiar, so the article is left
        // unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Utilidad & Precio");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(153, 153, 153)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/percent16.png"))); // NOI18N
        lBuscar2.setText("Utilidad:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfUtil.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfUtil.setName("tfUtil"); // NOI18N
        // READ_WRITE carries typed margin text back into setUtilidad, and setUtilidad updates the
        // text. A null margin shows as an empty field instead of failing.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${utilidad}"), tfUtil, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // The margin field is editable only while the article's plain purchase price is above
        // zero, which matches the zero-cost cases in the calculation methods.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloCotizacion.precioCompra > 0.00}"), tfUtil, org.jdesktop.beansbinding.BeanProperty.create("editable"));
        bindingGroup.addBinding(binding);
        // The same test makes the field unreachable by Tab, which is why abrir sends focus to
        // tfPreCot when the cost is zero.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloCotizacion.precioCompra > 0.00}"), tfUtil, org.jdesktop.beansbinding.BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);
        // Focus entry and exit are handed to the shared Focus helper through the handlers at the
        // end of the class.
        tfUtil.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfUtilfocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfUtilFocusLost(evt);
            }
        });
        // Enter in the margin field commits through cambiar.
        tfUtil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfUtilActionPerformed(evt);
            }
        });
        // Recalculation happens on every key release, so the price follows the margin while the
        // user types.
        tfUtil.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfUtilKeyReleased(evt);
            }
        });

        lPrecioCot.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lPrecioCot.setForeground(new java.awt.Color(0, 0, 102));
        lPrecioCot.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lPrecioCot.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/price16.png"))); // NOI18N
        lPrecioCot.setText("Precio Cotización:");
        lPrecioCot.setName("lPrecioCot"); // NOI18N

        tfPreCot.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfPreCot.setName("tfPreCot"); // NOI18N
        // The quoted price is two-way, like the margin binding, and typed text goes back into
        // setPrecioCot.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${precioCot}"), tfPreCot, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfPreCot.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfPreCotfocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfPreCotFocusLost(evt);
            }
        });
        tfPreCot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfPreCotActionPerformed(evt);
            }
        });
        // Each key release in the price field recomputes the margin from the price.
        tfPreCot.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfPreCotKeyReleased(evt);
            }
        });

        lBuscar4.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar4.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/price16.png"))); // NOI18N
        lBuscar4.setText("Precio de Venta:");
        lBuscar4.setName("lBuscar4"); // NOI18N

        // Read-only and skipped by Tab, because the sale price is given by the caller and only
        // shown.
        tfPre1.setEditable(false);
        tfPre1.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfPre1.setFocusable(false);
        tfPre1.setName("tfPreVen"); // NOI18N
        // The binding is READ_WRITE, but because the field cannot be edited, data only flows from
        // precioVen to the field.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${precioVen}"), tfPre1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jSeparator1.setName("jSeparator1"); // NOI18N

        // The purchase price is also shown read-only. It is fixed for the dialog's lifetime once
        // abrir sets it.
        tfPre2.setEditable(false);
        tfPre2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfPre2.setFocusable(false);
        tfPre2.setName("tfPre2"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${precioCom}"), tfPre2, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        lBuscar5.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar5.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/price16.png"))); // NOI18N
        lBuscar5.setText("Precio de Compra:");
        lBuscar5.setName("lBuscar5"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontal layout has two label-and-field blocks, cost and sale above and margin and
        // price below, with the separator spanning the full width between them.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lBuscar2)
                            .addComponent(lPrecioCot))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tfUtil, javax.swing.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                            .addComponent(tfPreCot, javax.swing.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)))
                    .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lBuscar5)
                            .addComponent(lBuscar4))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tfPre1, javax.swing.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                            .addComponent(tfPre2, javax.swing.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // From top to bottom the rows are purchase price, sale price, separator, margin, quoted
        // price, and each label is aligned to its field's baseline.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar5)
                    .addComponent(tfPre2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar4)
                    .addComponent(tfPre1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfUtil))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lPrecioCot)
                    .addComponent(tfPreCot))
                .addContainerGap())
        );

        // pCont holds jPanel2 with container gaps and fills the whole content pane through the
        // layout below.
        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Must run after every binding is added. Bindings added later, as in the constructor, have
        // to be bound on their own.
        bindingGroup.bind();

        // Sizes the dialog once to the preferred sizes, and setResizable(false) keeps that size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enter commits the current price and margin to the article, whichever field has focus.
     */
    private void tfUtilActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfUtilActionPerformed
        cambiar();
    }//GEN-LAST:event_tfUtilActionPerformed

    /**
     * Focus entry and exit are handled by the shared Focus helper.
     */
    private void tfUtilfocusGained(FocusEvent evt) {//GEN-FIRST:event_tfUtilfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfUtilfocusGained

    /**
     * Same commit as from the margin field, so Enter in either editable field closes the dialog.
     */
    private void tfPreCotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfPreCotActionPerformed
        cambiar();
    }//GEN-LAST:event_tfPreCotActionPerformed

    private void tfPreCotfocusGained(FocusEvent evt) {//GEN-FIRST:event_tfPreCotfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfPreCotfocusGained

    /**
     * keyReleased also fires for keys that change no text, such as arrows or Tab, so those also
     * recompute the price.
     */
    private void tfUtilKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tfUtilKeyReleased
        calcularPrecioCot();
    }//GEN-LAST:event_tfUtilKeyReleased

    /**
     * Unlike the margin field, the price field stays editable even when the cost is zero, and this
     * handler then sets the margin to 0.
     */
    private void tfPreCotKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tfPreCotKeyReleased
        calcularUtilidad();
    }//GEN-LAST:event_tfPreCotKeyReleased

    /**
     * Exit from the field is handled by the shared Focus helper.
     */
    private void tfUtilFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfUtilFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfUtilFocusLost

    private void tfPreCotFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfPreCotFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfPreCotFocusLost

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lBuscar4;
    private javax.swing.JLabel lBuscar5;
    private javax.swing.JLabel lPrecioCot;
    private javax.swing.JPanel pCont;
    /**
     * Shows precioVen, although its component name is tfPreVen.
     */
    private javax.swing.JTextField tfPre1;
    /**
     * Shows precioCom.
     */
    private javax.swing.JTextField tfPre2;
    /**
     * Editable field for the quoted price, bound to precioCot.
     */
    private javax.swing.JTextField tfPreCot;
    /**
     * Editable field for the margin, bound to utilidad, and disabled for articles with no purchase
     * price.
     */
    private javax.swing.JTextField tfUtil;
    /**
     * Holds the form's bindings. The label binding from the constructor is added to it after the
     * group has been bound.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
