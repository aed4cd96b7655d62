/*
 * A dialog that asks for one profit percentage and applies it to every eligible quote line. abrir
 * stores the caller's list, resets the percentage to zero and shows the dialog. The text field is
 * bound both ways to the utilidad property, so typing updates it, and the setters' change events
 * refresh the field. Pressing Enter runs cambiar, which recomputes price, amount, difference and
 * percentage on each line in place and then hides the dialog, which ends a modal abrir call.
 */
package jalralio.secotizacion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

public final class DUtilidadGeneral extends JDialog {
    
    /**
     * Percentage as a whole number, such as 15 for 15%; it is null until abrir sets it to zero,
     * and the binding shows null as an empty field.
     */
    private BigDecimal utilidad;
    public static final String PROP_UTILIDAD = "utilidad";

    /**
     * cambiar changes these same objects, so the caller sees the new values without any return
     * value.
     */
    private List<ArticuloCotizacion> listaDetalle;
    public static final String PROP_LISTADETALLE = "listaDetalle";
    
    /**
     * Decides, per department, whether cambiar leaves a line untouched.
     */
    private final ArticuloController articuloController;
    
    /**
     * initComponents runs before articuloController is assigned; it only builds widgets and
     * bindings, so nothing in it reads the controller.
     */
    public DUtilidadGeneral(java.awt.Frame parent, boolean modal, ArticuloController ac) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.articuloController = ac;
    }

    public BigDecimal getUtilidad() {
        return utilidad;
    }

    /**
     * The change event is what pushes a value set in code, such as the zero from abrir, into
     * tfUtil through the binding.
     */
    public void setUtilidad(BigDecimal utilidad) {
        BigDecimal oldUtilidad = this.utilidad;
        this.utilidad = utilidad;
        firePropertyChange(PROP_UTILIDAD, oldUtilidad, utilidad);
    }

    public List<ArticuloCotizacion> getListaDetalle() {
        return listaDetalle;
    }

    public void setListaDetalle(List<ArticuloCotizacion> listaDetalle) {
        List<ArticuloCotizacion> oldListaDetalle = this.listaDetalle;
        this.listaDetalle = listaDetalle;
        firePropertyChange(PROP_LISTADETALLE, oldListaDetalle, listaDetalle);
    }

    /**
     * The list and the zero percentage are set before setVisible, because for a modal dialog
     * setVisible(true) blocks until cambiar or a close hides the dialog.
     */
    public void abrir(List<ArticuloCotizacion> lDet) {
        this.setListaDetalle(lDet);
        this.setUtilidad(BigDecimal.ZERO);
        tfUtil.requestFocusInWindow();
        this.setLocationRelativeTo(getParent());
        this.setVisible(true);
    }
    
    public void cambiar() {
        // A negative percentage is refused and focus goes back to the field; zero passes and gives
        // each line a price equal to its purchase price rounded to two decimals.
        if (this.utilidad.compareTo(BigDecimal.ZERO) < 0) {
            JOptionPane.showMessageDialog(this, "La utilidad debe ser mayor a 0.00%", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfUtil.requestFocus();
        } else {
            // The price is rounded before the amount is computed: purchase 33.33 at 10% gives
            // 36.663, which rounds to 36.66, and quantity 3 gives 109.98, not the 109.99 the
            // unrounded 109.989 would give. Dividing by 100 always terminates, so the plain divide
            // does not throw. A skipped line keeps its previous values.
            for (ArticuloCotizacion ac : listaDetalle) {
                // Lines without a detalleCot skip the department check and are priced unless their
                // purchase price is zero.
                if (ac.getDetalleCot() != null) {
                    if (articuloController.restringirArticulo(ac.getDetalleCot().getArticulo().getCategoria().getDepartamento())) {
                        continue;
                    }
                }
                // compareTo ignores scale, so both 0 and 0.00 count as zero cost and the line is
                // left as it is.
                if (ac.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                // --- Precio con util ---
                ac.setPrecioCon(ac.getPrecioCompra().multiply(BigDecimal.ONE.add(this.utilidad.divide(BigDecimal.valueOf(100)))).setScale(2, RoundingMode.HALF_UP));
                // --- Importe con util ---
                ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                // The percentage is used whole, so 12.35 gives 1.1235. With purchase 80.00 at 15,
                // the price is 80.00 × 1.15 = 92.00, and quantity 3 gives an amount of 276.00. The
                // difference is that amount minus the purchase amount.
                ac.setDiferencia(ac.getImporteCon().subtract(ac.getImporteCompra()));
                // Each priced line gets the BigDecimal held here; a later setUtilidad replaces
                // this field's reference and does not alter those lines.
                ac.setUtilidad(this.utilidad);
            }
            // This is reached only for a valid percentage; hiding without disposing lets abrir
            // show the same dialog again, and for a modal dialog it returns control to abrir's
            // caller.
            this.setVisible(false);
        }
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        org.jdesktop.beansbinding.Binding binding;

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfUtil = new javax.swing.JTextField();

        // Closing the window disposes it without running cambiar, so no line changes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Utilidad General");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/percent16.png"))); // NOI18N
        lBuscar2.setText("Utilidad:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfUtil.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tfUtil.setName("tfUtil"); // NOI18N

        // READ_WRITE links tfUtil's text and utilidad in both directions; the field shows an empty
        // string when utilidad is null or unreadable.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${utilidad}"), tfUtil, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Enter in the field is the only place inside this class that calls cambiar.
        tfUtil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfUtilActionPerformed(evt);
            }
        });
        tfUtil.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfUtilfocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfUtilFocusLost(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfUtil, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfUtil))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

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
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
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

        // bind() runs after the binding is added and before pack(), so the field starts in step
        // with the null utilidad and shows empty.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * An invalid entry keeps the dialog open for another try.
     */
    private void tfUtilActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfUtilActionPerformed
        this.cambiar();
    }//GEN-LAST:event_tfUtilActionPerformed
    
    private void tfUtilfocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfUtilfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfUtilfocusGained
    
    private void tfUtilFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfUtilFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfUtilFocusLost
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfUtil;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
    
}
