package jalralio.secotizacion;

import java.beans.PropertyChangeListener;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.converter.FechaConverter;

/**
 * A panel showing one quote: client, number, date, currency and exchange rate, the article table,
 * seller, discount, utility, weight and total. Most values are bound to this panel's own
 * properties, so the screen refreshes when those properties report a change.
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral,IReporte {

    /**
     * Builds the panel's components, their layouts and data bindings.
     */
    private void initComponents() {

        // The group collects every binding made below, and one bind() call at the end of this
        // method activates them together. The local variable binding is reused for each one, so
        // each must be added to the group before the variable is reassigned. Otherwise the earlier
        // binding is never bound.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        bgGrupo = new javax.swing.ButtonGroup();
        pmMail = new javax.swing.JPopupMenu();
        miCot = new javax.swing.JMenuItem();
        pmVinculados = new javax.swing.JPopupMenu();
        miCompatibles = new javax.swing.JMenuItem();
        miTags = new javax.swing.JMenuItem();
        pCotizacion = new javax.swing.JPanel();
        pCot = new javax.swing.JPanel();
        pDatosUtil = new javax.swing.JPanel();
        lDifTxt = new javax.swing.JLabel();
        lUtilTxt = new javax.swing.JLabel();
        lComTxt = new javax.swing.JLabel();
        lDif = new javax.swing.JLabel();
        lUtil = new javax.swing.JLabel();
        lComp = new javax.swing.JLabel();
        pTotal = new javax.swing.JPanel();
        pTotalInner = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        lTotal = new javax.swing.JLabel();
        pMonBus = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        tfClave = new javax.swing.JTextField();
        bMon = new javax.swing.JButton();
        jLabel21 = new javax.swing.JLabel();
        lMon1 = new javax.swing.JLabel();
        lMon = new javax.swing.JLabel();
        lTCam = new javax.swing.JLabel();
        bBus = new javax.swing.JButton();
        bConfig = new javax.swing.JButton();
        pNumCot1 = new javax.swing.JPanel();
        lNumCot = new javax.swing.JLabel();
        lNumCot1 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        tfFecha = new javax.swing.JTextField();
        pCliente = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        tfCli = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        tfFormato = new javax.swing.JTextField();
        pTabla = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tCotizacion = new javax.swing.JTable();
        pDescuento = new javax.swing.JPanel();
        pDescuentoInner = new javax.swing.JPanel();
        lDescTxt = new javax.swing.JLabel();
        lDescuento = new javax.swing.JLabel();
        pImagen = new javax.swing.JPanel();
        pbImg = new jalralio.sutil.com.JPanelB();
        pVendedor = new javax.swing.JPanel();
        jLabel24 = new javax.swing.JLabel();
        tfVen = new javax.swing.JTextField();
        bRemVen = new javax.swing.JButton();
        pPeso = new javax.swing.JPanel();
        lPesoTxt = new javax.swing.JLabel();
        lPeso = new javax.swing.JLabel();

        // Font style 1 is Font.BOLD. bRemVen below uses 0, which is plain.
        miCot.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        miCot.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/adjunto16.png"))); // NOI18N
        // The item text is fixed when this runs and does not follow later changes to the singular
        // name in Propiedades.
        miCot.setText("Adjuntar " + Propiedades.properties.COTIZACION.getSingular());
        miCot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miCotActionPerformed(evt);
            }
        });
        pmMail.add(miCot);

        miCompatibles.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        miCompatibles.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/compatible16.png"))); // NOI18N
        miCompatibles.setText("Mostrar Compatibles");
        miCompatibles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miCompatiblesActionPerformed(evt);
            }
        });
        pmVinculados.add(miCompatibles);

        miTags.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        miTags.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/tag16.png"))); // NOI18N
        miTags.setText("Mostrar Tags Relacionados");
        miTags.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miTagsActionPerformed(evt);
            }
        });
        pmVinculados.add(miTags);

        setOpaque(false);
        setLayout(new java.awt.BorderLayout());

        pCotizacion.setOpaque(false);

        pCot.setBackground(new java.awt.Color(235, 235, 235));
        pCot.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pCot.setOpaque(false);
        pCot.setPreferredSize(new java.awt.Dimension(130, 34));
        pCot.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 2));

        pDatosUtil.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        // Only the 34-pixel height counts here, because the main layout fixes this panel's width
        // at 300.
        pDatosUtil.setPreferredSize(new java.awt.Dimension(240, 34));
        // Zero rows with three columns lets the grid add rows as needed, and add order decides
        // placement. The three title labels fill the first row and lDif, lUtil and lComp fill the
        // second, so each value sits under its title. Six components give exactly two rows.
        // Inserting or reordering an add shifts every later cell.
        pDatosUtil.setLayout(new java.awt.GridLayout(0, 3));

        lDifTxt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lDifTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lDifTxt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/utilidad16.png"))); // NOI18N
        lDifTxt.setText("Diferencia");
        pDatosUtil.add(lDifTxt);

        lUtilTxt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lUtilTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lUtilTxt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/percent16.png"))); // NOI18N
        lUtilTxt.setText("Utilidad");
        pDatosUtil.add(lUtilTxt);

        lComTxt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lComTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lComTxt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/compras16.png"))); // NOI18N
        lComTxt.setText("Compra");
        pDatosUtil.add(lComTxt);

        lDif.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lDif.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lDif.setText(" $0.00");
        pDatosUtil.add(lDif);

        lUtil.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lUtil.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The text is the utilidad value followed by " %", so a utilidad of 12.5 shows "12.5 %".
        // Both fallbacks make the label read "0.00 %" instead of going blank when the value is
        // null or the property can't be read.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${utilidad} %"), lUtil, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("0.00 %");
        binding.setSourceUnreadableValue("0.00 %");
        bindingGroup.addBinding(binding);

        pDatosUtil.add(lUtil);

        lComp.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lComp.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lComp.setText("$ 0.00");
        pDatosUtil.add(lComp);

        pTotal.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));

        pTotalInner.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jLabel19.setFont(new java.awt.Font("Lucida Sans", 1, 24)); // NOI18N
        jLabel19.setForeground(new java.awt.Color(0, 0, 153));
        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel19.setText("Total:");
        pTotalInner.add(jLabel19);

        lTotal.setFont(new java.awt.Font("Lucida Sans", 1, 24)); // NOI18N
        lTotal.setForeground(new java.awt.Color(0, 0, 153));
        lTotal.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTotal.setText("0.00");
        // The tooltip text is built once, when this runs, and does not follow later changes to the
        // singular name in Propiedades.
        lTotal.setToolTipText("Cambiar el Total de la " + Propiedades.properties.COTIZACION.getSingular());
        lTotal.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        lTotal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lTotalMouseClicked(evt);
            }
        });
        pTotalInner.add(lTotal);

        javax.swing.GroupLayout pTotalLayout = new javax.swing.GroupLayout(pTotal);
        pTotal.setLayout(pTotalLayout);
        // pTotalInner takes the full width. Its right-aligned FlowLayout keeps "Total:" and the
        // amount against the right edge.
        pTotalLayout.setHorizontalGroup(
            pTotalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pTotalLayout.createSequentialGroup()
                .addComponent(pTotalInner, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pTotalLayout.setVerticalGroup(
            pTotalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pTotalInner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pMonBus.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pMonBus.setOpaque(false);

        jLabel16.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        jLabel16.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/barcode16.png"))); // NOI18N
        jLabel16.setText("Clave:");
        jLabel16.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel16MouseClicked(evt);
            }
        });

        // tfClave reacts to three events: gaining focus, Enter (its action) and each key release.
        tfClave.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        tfClave.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfClavefocusGained(evt);
            }
        });
        tfClave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfClaveActionPerformed(evt);
            }
        });
        tfClave.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfClaveKeyReleased(evt);
            }
        });

        bMon.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bMon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/banxico24.png"))); // NOI18N
        // This letter must match the "(Alt+B)" in the tooltip below, so change both together.
        bMon.setMnemonic('B');
        bMon.setToolTipText("Consultar Tipos de Cambio en Banco de México (Alt+B)");
        bMon.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // A non-focusable button does not take keyboard focus when clicked. Focus therefore stays
        // in the field or table the user was working in.
        bMon.setFocusable(false);
        bMon.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        bMon.setPreferredSize(new java.awt.Dimension(52, 47));
        bMon.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        bMon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bMonActionPerformed(evt);
            }
        });

        jLabel21.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        jLabel21.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel21.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/coin16.png"))); // NOI18N
        jLabel21.setText("Moneda:");

        lMon1.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        lMon1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lMon1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/wallet16.png"))); // NOI18N
        lMon1.setText("T. Cambio:");

        lMon.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        lMon.setForeground(new java.awt.Color(0, 0, 153));
        lMon.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lMon.setToolTipText("Cambiar Moneda");
        lMon.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // The label shows the currency abbreviation from monedaCot. Without a readable value it
        // shows "-".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedaCot.abr}"), lMon, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        lMon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lMonMouseClicked(evt);
            }
        });

        lTCam.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        lTCam.setForeground(new java.awt.Color(0, 0, 153));
        lTCam.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lTCam.setToolTipText("Cambiar Tipo de Cambio");
        lTCam.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        lTCam.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        // A present tipoCambio is shown as its plain value with no "$ " in front. Only the
        // fallback text carries the "$ ".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedaCot.tipoCambio}"), lTCam, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("$ 0.00");
        binding.setSourceUnreadableValue("$ 0.00");
        bindingGroup.addBinding(binding);

        lTCam.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lTCamMouseClicked(evt);
            }
        });

        bBus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/search24.png"))); // NOI18N
        bBus.setToolTipText("Buscar artículo (F2)");
        bBus.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // As with bMon, clicking search does not pull focus away from where the user is typing.
        bBus.setFocusable(false);
        bBus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bBusActionPerformed(evt);
            }
        });

        bConfig.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bConfig.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/settings24.png"))); // NOI18N
        bConfig.setToolTipText("Configuraciones");
        bConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bConfigActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pMonBusLayout = new javax.swing.GroupLayout(pMonBus);
        pMonBus.setLayout(pMonBusLayout);
        // From left to right come bMon, the two caption labels, then lMon and lTCam in one column
        // that prefers 98 pixels. That column's group is not resizable, so extra width never
        // reaches it. The gap before jLabel16 starts at 244 pixels and takes all spare width. It
        // pushes the clave label, the 326-pixel tfClave and the two 50-pixel buttons to the right
        // edge.
        pMonBusLayout.setHorizontalGroup(
            pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pMonBusLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(bMon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel21)
                    .addComponent(lMon1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lTCam, javax.swing.GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                    .addComponent(lMon, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 244, Short.MAX_VALUE)
                .addComponent(jLabel16)
                .addGap(6, 6, 6)
                .addComponent(tfClave, javax.swing.GroupLayout.PREFERRED_SIZE, 326, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bBus, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(bConfig, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically, bMon at its preferred 47 pixels sets most of the row height, and bBus and
        // bConfig stretch to fill it. lMon and lTCam are held at 16 pixels each and stack beside
        // their captions.
        pMonBusLayout.setVerticalGroup(
            pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pMonBusLayout.createSequentialGroup()
                .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pMonBusLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(bConfig, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(pMonBusLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(bBus, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(pMonBusLayout.createSequentialGroup()
                                .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(bMon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, pMonBusLayout.createSequentialGroup()
                                            .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jLabel21, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lMon, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(lMon1)
                                                .addComponent(lTCam, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))))
                                    .addGroup(pMonBusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(jLabel16, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(tfClave, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)))
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );

        pNumCot1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pNumCot1.setOpaque(false);

        lNumCot.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lNumCot.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/cotizacion16.png"))); // NOI18N
        lNumCot.setText("Cotización No.");

        lNumCot1.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lNumCot1.setForeground(new java.awt.Color(0, 0, 153));
        // With no cotizacion, or before the quote has an id, the label shows "-".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacion.cotId}"), lNumCot1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jLabel22.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        jLabel22.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/fecha16.png"))); // NOI18N
        jLabel22.setText("Fecha:");

        // The field is display-only: it can't be edited and keyboard focus skips it, so the click
        // handler below is its only input.
        tfFecha.setEditable(false);
        tfFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFecha.setForeground(new java.awt.Color(0, 0, 153));
        tfFecha.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfFecha.setFocusable(false);
        // Only the height of 29 takes effect, because the pNumCot1 layout fixes this field's width
        // at 129 pixels.
        tfFecha.setPreferredSize(new java.awt.Dimension(12, 29));
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${fecha}"), tfFecha, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        // The converter turns the fecha value into the field's text. A null or unreadable fecha
        // shows "-".
        binding.setConverter(new FechaConverter(1));
        bindingGroup.addBinding(binding);

        tfFecha.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfFechaMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout pNumCot1Layout = new javax.swing.GroupLayout(pNumCot1);
        pNumCot1.setLayout(pNumCot1Layout);
        // The leading gap takes all spare width, so the number and date columns sit against the
        // right side of the panel. lNumCot1 is fixed at 123 pixels and tfFecha at 129.
        pNumCot1Layout.setHorizontalGroup(
            pNumCot1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pNumCot1Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pNumCot1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lNumCot, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel22, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pNumCot1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tfFecha, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lNumCot1, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The number row centers its labels and the date row aligns on the text baseline. The rows
        // are 7 pixels apart, with 14 pixels below the date.
        pNumCot1Layout.setVerticalGroup(
            pNumCot1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pNumCot1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pNumCot1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(lNumCot1)
                    .addComponent(lNumCot))
                .addGap(7, 7, 7)
                .addGroup(pNumCot1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel22)
                    .addComponent(tfFecha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14))
        );

        pCliente.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pCliente.setOpaque(false);

        jLabel2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/client16.png"))); // NOI18N
        jLabel2.setText("Cliente:");

        // Display-only, like tfFecha, so any change goes through the click handler.
        tfCli.setEditable(false);
        tfCli.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfCli.setForeground(new java.awt.Color(0, 0, 153));
        tfCli.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfCli.setFocusable(false);
        // The text puts the client id in brackets before the name, so id 42 shows "[42] " followed
        // by the name. With no client, or an unreadable one, the field shows "-".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("[${cliente.cliId}] ${cliente.nombre}"), tfCli, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        tfCli.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfCliMouseClicked(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/ticket16.png"))); // NOI18N
        jLabel6.setText("Formato:");

        // Display-only as well, so a click is the only input.
        tfFormato.setEditable(false);
        tfFormato.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFormato.setForeground(new java.awt.Color(0, 0, 153));
        tfFormato.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfFormato.setFocusable(false);
        // Unlike the other bound fields, no null or unreadable fallback is set here, so this field
        // never shows "-".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${formato}"), tfFormato, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfFormato.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfFormatoMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout pClienteLayout = new javax.swing.GroupLayout(pCliente);
        pCliente.setLayout(pClienteLayout);
        // tfCli stretches with the panel while tfFormato stays at 250 pixels.
        pClienteLayout.setHorizontalGroup(
            pClienteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pClienteLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pClienteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pClienteLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(tfCli))
                    .addGroup(pClienteLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(tfFormato, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the formato row sits above the cliente row. The leading gap grows, so both
        // rows drop to the bottom when the panel is taller than they need.
        pClienteLayout.setVerticalGroup(
            pClienteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pClienteLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pClienteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(tfFormato, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pClienteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(tfCli, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pTabla.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pTabla.setOpaque(false);

        jScrollPane1.setAutoscrolls(true);

        tCotizacion.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // The table starts with an empty model: no columns and no rows.
        tCotizacion.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Rows stay 36 pixels tall whatever their content, because JTable does not grow rows to
        // fit their cells.
        tCotizacion.setRowHeight(36);
        // Single selection means the selectedElement binding below sees at most one row. With no
        // row selected it yields null.
        tCotizacion.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, the view's column order always matches the model's. Code that takes
        // a column index from the table can therefore use it on the model without converting.
        tCotizacion.getTableHeader().setReorderingAllowed(false);
        // The selected row's element is kept in this panel's articuloCotizacion property.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloCotizacion}"), tCotizacion, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tCotizacion.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tCotizacionMouseMoved(evt);
            }
        });
        tCotizacion.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tCotizacionFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tCotizacionFocusLost(evt);
            }
        });
        tCotizacion.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tCotizacionMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                tCotizacionMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                tCotizacionMouseEntered(evt);
            }
        });
        tCotizacion.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tCotizacionKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tCotizacion);

        javax.swing.GroupLayout pTablaLayout = new javax.swing.GroupLayout(pTabla);
        pTabla.setLayout(pTablaLayout);
        pTablaLayout.setHorizontalGroup(
            pTablaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
        );
        // The scroll pane prefers 325 pixels and can grow without limit, so it takes any extra
        // height given to pTabla.
        pTablaLayout.setVerticalGroup(
            pTablaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pTablaLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
                .addContainerGap())
        );

        pDescuento.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(205, 205, 205)));
        pDescuento.setOpaque(false);
        pDescuento.setLayout(new java.awt.BorderLayout());

        pDescuentoInner.setBorder(null);
        pDescuentoInner.setOpaque(false);
        // Right-aligned with no gaps, so the caption and the amount sit together against the right
        // edge.
        pDescuentoInner.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

        lDescTxt.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lDescTxt.setForeground(new java.awt.Color(153, 0, 0));
        lDescTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lDescTxt.setText("Descuento: ");
        // The 83 by 40 size fixes the caption's width and sets the row's height.
        lDescTxt.setPreferredSize(new java.awt.Dimension(83, 40));
        pDescuentoInner.add(lDescTxt);

        lDescuento.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lDescuento.setForeground(new java.awt.Color(153, 0, 0));
        lDescuento.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pDescuentoInner.add(lDescuento);

        pDescuento.add(pDescuentoInner, java.awt.BorderLayout.CENTER);

        pImagen.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
        pImagen.setOpaque(false);
        // FlowLayout centers pbImg and puts its 7-pixel vertical gap above and below it. 1 + 7 +
        // 115 + 7 + 1 = 131 pixels, which fits in the 134 pixels the main layout gives pImagen.
        pImagen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 7));

        pbImg.setBackground(new java.awt.Color(255, 255, 255));
        pbImg.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
        pbImg.setMaximumSize(new java.awt.Dimension(115, 115));
        pbImg.setMinimumSize(new java.awt.Dimension(115, 115));

        javax.swing.GroupLayout pbImgLayout = new javax.swing.GroupLayout(pbImg);
        pbImg.setLayout(pbImgLayout);
        // An empty 113-pixel gap in each direction plus the 1-pixel border on each side gives 115.
        // That equals the minimum and maximum set above, so the image box stays a fixed 115 by 115
        // square.
        pbImgLayout.setHorizontalGroup(
            pbImgLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 113, Short.MAX_VALUE)
        );
        pbImgLayout.setVerticalGroup(
            pbImgLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 113, Short.MAX_VALUE)
        );

        pImagen.add(pbImg);

        pVendedor.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(203, 203, 203)));
        pVendedor.setOpaque(false);

        jLabel24.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        jLabel24.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/vendedores16.png"))); // NOI18N
        jLabel24.setText("Vendedor:");

        // Display-only, so the click handler and bRemVen are the only ways to act on the seller.
        tfVen.setEditable(false);
        tfVen.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfVen.setForeground(new java.awt.Color(0, 0, 153));
        tfVen.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfVen.setFocusable(false);
        // With no vendedor, or one whose name can't be read, the field shows "-".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${vendedor.nombre}"), tfVen, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        tfVen.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfVenMouseClicked(evt);
            }
        });

        bRemVen.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        bRemVen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/remove16.png"))); // NOI18N
        bRemVen.setToolTipText("Remover Vendedor");
        bRemVen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bRemVenActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pVendedorLayout = new javax.swing.GroupLayout(pVendedor);
        pVendedor.setLayout(pVendedorLayout);
        pVendedorLayout.setHorizontalGroup(
            pVendedorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pVendedorLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel24)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfVen)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bRemVen)
                .addContainerGap())
        );
        pVendedorLayout.setVerticalGroup(
            pVendedorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pVendedorLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pVendedorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pVendedorLayout.createSequentialGroup()
                        .addComponent(bRemVen, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(pVendedorLayout.createSequentialGroup()
                        .addGroup(pVendedorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel24)
                            .addComponent(tfVen, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6))))
        );

        pPeso.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        // A single column puts the caption above the weight.
        pPeso.setLayout(new java.awt.GridLayout(0, 1));

        lPesoTxt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lPesoTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lPesoTxt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/weight16.png"))); // NOI18N
        lPesoTxt.setText("Peso");
        lPesoTxt.setToolTipText("Peso Total");
        pPeso.add(lPesoTxt);

        lPeso.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lPeso.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The text is the weight followed by its unit, so peso 2.5 with unidadPeso "KG" shows "2.5
        // KG". The fallback always says "KG", whatever unit is in use.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${peso} ${unidadPeso}"), lPeso, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("0.00 KG");
        binding.setSourceUnreadableValue("0.00 KG");
        bindingGroup.addBinding(binding);

        pPeso.add(lPeso);

        javax.swing.GroupLayout pCotizacionLayout = new javax.swing.GroupLayout(pCotizacion);
        pCotizacion.setLayout(pCotizacionLayout);
        // Horizontally, pCot spans the full width. Inside the margins, the top block is pImagen at
        // 134 pixels, with pCliente and pNumCot1 beside it above pMonBus. The table follows, then
        // pVendedor, which takes the spare width next to the 328-pixel pDescuento. The last row
        // puts pDatosUtil (300), pPeso (100) and pTotal side by side with no gaps, and pTotal
        // takes the rest.
        pCotizacionLayout.setHorizontalGroup(
            pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCot, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(pCotizacionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pTabla, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pCotizacionLayout.createSequentialGroup()
                        .addComponent(pImagen, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pCotizacionLayout.createSequentialGroup()
                                .addComponent(pCliente, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pNumCot1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(pMonBus, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(pCotizacionLayout.createSequentialGroup()
                        .addComponent(pVendedor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(pDescuento, javax.swing.GroupLayout.PREFERRED_SIZE, 328, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(pCotizacionLayout.createSequentialGroup()
                .addComponent(pDatosUtil, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(pPeso, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(pTotal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The header block is as tall as its tallest part, at least pImagen's 134 pixels, and
        // pMonBus starts 80 pixels down beside the image. Below it only the table takes spare
        // height. The non-resizable groups make the panels in the seller/discount row and in the
        // totals row share one height each.
        pCotizacionLayout.setVerticalGroup(
            pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pCotizacionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pCliente, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pNumCot1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pImagen, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pCotizacionLayout.createSequentialGroup()
                        .addGap(80, 80, 80)
                        .addComponent(pMonBus, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(8, 8, 8)
                .addComponent(pTabla, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(pVendedor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pDescuento, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pCotizacionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(pTotal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pDatosUtil, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pPeso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pCot, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The CENTER slot of the BorderLayout set above gives pCotizacion all of this panel's
        // space.
        add(pCotizacion, java.awt.BorderLayout.CENTER);

        // Bindings added to the group stay inactive until this call. It then reads every source
        // once to fill the targets and starts tracking changes. It must stay after the last
        // addBinding so that every binding made above is bound here.
        bindingGroup.bind();
    }

    private javax.swing.JButton bBus;
    private javax.swing.JButton bConfig;
    private javax.swing.JButton bMon;
    private javax.swing.JButton bRemVen;
    private javax.swing.ButtonGroup bgGrupo;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lComTxt;
    private javax.swing.JLabel lComp;
    private javax.swing.JLabel lDescTxt;
    private javax.swing.JLabel lDescuento;
    private javax.swing.JLabel lDif;
    private javax.swing.JLabel lDifTxt;
    private javax.swing.JLabel lMon;
    private javax.swing.JLabel lMon1;
    private javax.swing.JLabel lNumCot;
    private javax.swing.JLabel lNumCot1;
    private javax.swing.JLabel lPeso;
    private javax.swing.JLabel lPesoTxt;
    private javax.swing.JLabel lTCam;
    private javax.swing.JLabel lTotal;
    private javax.swing.JLabel lUtil;
    private javax.swing.JLabel lUtilTxt;
    private javax.swing.JMenuItem miCompatibles;
    private javax.swing.JMenuItem miCot;
    private javax.swing.JMenuItem miTags;
    private javax.swing.JPanel pCliente;
    private javax.swing.JPanel pCot;
    private javax.swing.JPanel pCotizacion;
    private javax.swing.JPanel pDatosUtil;
    private javax.swing.JPanel pDescuento;
    private javax.swing.JPanel pDescuentoInner;
    private javax.swing.JPanel pImagen;
    private javax.swing.JPanel pMonBus;
    private javax.swing.JPanel pNumCot1;
    private javax.swing.JPanel pPeso;
    private javax.swing.JPanel pTabla;
    private javax.swing.JPanel pTotal;
    private javax.swing.JPanel pTotalInner;
    private javax.swing.JPanel pVendedor;
    private jalralio.sutil.com.JPanelB pbImg;
    private javax.swing.JPopupMenu pmMail;
    private javax.swing.JPopupMenu pmVinculados;
    private javax.swing.JTable tCotizacion;
    private javax.swing.JTextField tfClave;
    private javax.swing.JTextField tfCli;
    private javax.swing.JTextField tfFecha;
    private javax.swing.JTextField tfFormato;
    private javax.swing.JTextField tfVen;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

}
