/*
 * Shows a dialog for picking a quotation (Cotizacion) from a paged, filterable table and hands the
 * picked one to an ICotizacion callback. Beans bindings tie the search field, date pickers, date
 * checkbox and currency combo to properties of cotizacionController, fill the table from its
 * listaElementos, and mirror the selected row into the cotizacion property. The constructor must
 * run initComponents before createControllers and registrarShortcuts, because those touch
 * components and the controller that the bindings already use. Callers then use abrir to refresh
 * and show the dialog; Enter, double click or the code field lead to seleccionar, which calls back
 * and hides the dialog.
 */
package jalralio.secotizacion;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.beansbinding.Converter;

import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.renderer.ComboBoxMonedaRenderer;
import jalralio.smodulos.util.Propiedades;

public class DSelCotizacion extends javax.swing.JDialog 
{
    
    /**
     * Converts between the controller's monAbr string (binding source) and the combo's selected
     * Moneda (binding target); going forward it builds a new Moneda carrying only the
     * abbreviation, and going back it reads the abbreviation of whichever Moneda the user picked.
     */
    class MonedaConverter extends Converter<String, Moneda>
    {
        @Override
        public Moneda convertForward(String value)
        {
            Moneda mon = new Moneda();
            mon.setAbr(value);
            return mon;
        }

        @Override
        public String convertReverse(Moneda value)
        {
            return value.getAbr();
        }
    }
    /**
     * Shared with both controllers in createControllers; the dialog keeps no other use of it.
     */
    private EntityManagerFactory emf; 
    /**
     * Receives the chosen quotation in seleccionar through abrirCotizacion.
     */
    private ICotizacion iCot;
    /**
     * Created at field initialization, before initComponents runs, so the bindings on
     * cotizacionController.* and the JPagePanel find a live object; it also receives the PgUp/PgDn
     * shortcut commands.
     */
    private CotizacionController cotizacionController = new CotizacionController();
    /**
     * Used only to load the currency list once in createControllers.
     */
    private MonedaController monedaController = new MonedaController();
    /**
     * Get the value of cotizacion
     *
     * @return the value of cotizacion
     */
    public Cotizacion getCotizacion()
    {
        // Holds the table's selected element through the READ_WRITE selectedElement binding, so it
        // is null whenever no row is selected.
        return cotizacion;
    }

    /**
     * Set the value of cotizacion
     *
     * @param cotizacion new value of cotizacion
     */
    public void setCotizacion(Cotizacion cotizacion)
    {
        // Capturing the old value lets the property change event carry both values, which the
        // table selection binding needs to tell a real change apart.
        Cotizacion oldCotizacion = this.cotizacion;
        this.cotizacion = cotizacion;
        firePropertyChange(PROP_COTIZACION, oldCotizacion, cotizacion);
    }
    /**
     * Property names must match the EL paths used in initComponents, "${cotizacion}" and
     * "${listaMonedas}".
     */
    public static final String PROP_COTIZACION = "cotizacion";
    private Cotizacion cotizacion;
    public static final String PROP_LISTAMONEDAS = "listaMonedas";
    /**
     * Only a new list passed through setListaMonedas reaches the combo; adding to the list
     * returned by the getter fires no event, because a plain ArrayList is not observable.
     */
    private List<Moneda> listaMonedas = new ArrayList<Moneda>();

    /**
     * Get the value of listaMonedas
     *
     * @return the value of listaMonedas
     */
    public List<Moneda> getListaMonedas()
    {
        return listaMonedas;
    }

    /**
     * Set the value of listaMonedas
     *
     * @param listaMonedas new value of listaMonedas
     */
    public void setListaMonedas(List<Moneda> listaMonedas)
    {
        List<Moneda> oldListaMonedas = this.listaMonedas;
        this.listaMonedas = listaMonedas;
        // The event is what makes the combo binding reload its items after createControllers
        // builds the list.
        firePropertyChange(PROP_LISTAMONEDAS, oldListaMonedas, listaMonedas);
    }
    /**
     * Get the value of cotizacionController
     *
     * @return the value of cotizacionController
     */
    public CotizacionController getCotizacionController()
    {
        // The EL paths such as "${cotizacionController.busqueda}" resolve through this getter, so
        // it must stay public.
        return cotizacionController;
    }
    
    public DSelCotizacion(java.awt.Frame parent,boolean modal,EntityManagerFactory emf,ICotizacion ic) {
        super(parent, modal);
        jalralio.sutil.Dialogo.addEscapeListener(this);
        initComponents();
        // Both pickers show and parse dates as day/month/year, matching the table's date column.
        String[] formatos={"dd/MM/yyyy"};
        dpFechaFin.setFormats(formatos);
        dpFechaIni.setFormats(formatos);
        // Gives the header the same bold font as the table rows.
        tCotizaciones.getTableHeader().setFont(tCotizaciones.getFont());
        /**
         * Se engaña al componente table para que cuando presionemos enter no se ejecute ninguna accion
         * así evitaremos que se seleccione una nueva celda
         */
        tCotizaciones.getActionMap().put("selectNextRowCell", new javax.swing.AbstractAction(){public void actionPerformed(java.awt.event.ActionEvent e){}});
        // The callback and factory are stored only after initComponents; the bindings made there
        // do not read either of them.
        this.iCot=ic;
        this.emf=emf;createControllers(this.emf);
        // Must follow initComponents, since getRootPane is used to attach the keys.
        registrarShortcuts();
        // Setting MiRenderer on all six columns replaces the date and decimal renderers that
        // initComponents put on columns 1 and 5, so MiRenderer's formatting is the one that shows.
        tCotizaciones.getColumnModel().getColumn(0).setCellRenderer(miRen);
        tCotizaciones.getColumnModel().getColumn(1).setCellRenderer(miRen);
        tCotizaciones.getColumnModel().getColumn(2).setCellRenderer(miRen);
        tCotizaciones.getColumnModel().getColumn(3).setCellRenderer(miRen);
        tCotizaciones.getColumnModel().getColumn(4).setCellRenderer(miRen);
        tCotizaciones.getColumnModel().getColumn(5).setCellRenderer(miRen);
    }
    
    /**
     * Binds PgUp and PgDn on the root pane with WHEN_IN_FOCUSED_WINDOW, so the controller gets an
     * ActionEvent with command "PGUP" or "PGDN" whichever component inside the dialog has focus.
     */
    private void registrarShortcuts(){
        javax.swing.JRootPane rp=getRootPane();
        rp.registerKeyboardAction(cotizacionController,"PGUP",javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_PAGE_UP,0),javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(cotizacionController,"PGDN",javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_PAGE_DOWN,0),javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Points both controllers at the same factory, loads the currencies, and builds the combo list
     * with a "Todas" entry at index 0 followed by the loaded currencies in their original order.
     */
    private void createControllers(EntityManagerFactory emf){
        cotizacionController.setEntityManagerFactory(emf);
        monedaController.setEntityManagerFactory(emf);
        monedaController.updateListaMonedas();
        cbMon.setRenderer(new ComboBoxMonedaRenderer());
        // Adding to a fresh list leaves the list object returned by monedaController untouched.
        List<Moneda> lMon=new ArrayList<Moneda>();
        lMon.addAll(monedaController.getListaMonedas());
        // The placeholder uses id 0 so it sits ahead of the real currencies as the first combo
        // item.
        lMon.add(0, new Moneda(0, "Todas", "Todas", BigDecimal.ONE, "", "", false, 1));
        setListaMonedas(lMon);
    }
    
    /**
     * Reloads results with the current filters each time the dialog opens, so a reused dialog does
     * not show stale rows; when the dialog was built modal, setVisible(true) blocks the caller
     * until it is hidden.
     */
    public void abrir() {
        setTitle("Seleccionar "+Propiedades.properties.COTIZACION.getSingular());
        cotizacionController.actualizarResultados();
        tfBuscar.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    /**
     * A null cotizacion means no row is selected, so the user gets a message and the dialog stays
     * open; otherwise the callback runs first and the dialog is then hidden, not disposed, so
     * abrir can show it again.
     */
    public void seleccionar(){
        if(cotizacion==null){JOptionPane.showMessageDialog(this,"Debes seleccionar una "+Propiedades.properties.COTIZACION.getSingular()+" de la lista","Mensaje",JOptionPane.INFORMATION_MESSAGE);return;}
        iCot.abrirCotizacion(cotizacion);
        setVisible(false);
    }
    

    /**
     * Builds the components, their bindings and the layout; every binding is collected in
     * bindingGroup and all take effect together at bindingGroup.bind() near the end.
     */
    private void initComponents()//<editor-fold defaultstate="collapsed" desc="Generated Code">
    {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        pBar = new javax.swing.JPanel();
        tfBuscar = new javax.swing.JTextField();
        lBuscar = new javax.swing.JLabel();
        lBuscar1 = new javax.swing.JLabel();
        dpFechaIni = new org.jdesktop.swingx.JXDatePicker();
        dpFechaFin = new org.jdesktop.swingx.JXDatePicker();
        lBuscar2 = new javax.swing.JLabel();
        lBuscar6 = new javax.swing.JLabel();
        cbMon = new javax.swing.JComboBox<String>();
        chbFechas = new javax.swing.JCheckBox();
        tfDocumento = new javax.swing.JTextField();
        lBC = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tCotizaciones = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        // The page panel is handed cotizacionController, the same object that receives the
        // PgUp/PgDn commands, plus the table and its scroll pane.
        jPagePanel1 = new jalralio.smodulos.comp.JPagePanel(cotizacionController,new javax.swing.JComponent[]{tCotizaciones,jScrollPane1});

        // Closing with the window button disposes the dialog, unlike seleccionar, which only hides
        // it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Cotización");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        pBar.setBackground(new java.awt.Color(235, 235, 235));
        pBar.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pBar.setName("pBar"); // NOI18N
        pBar.setOpaque(false);

        tfBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfBuscar.setName("tfBuscar"); // NOI18N
        // The text is pushed to cotizacionController.busqueda only on Enter or when focus leaves,
        // not on every keystroke.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacionController.busqueda}"), tfBuscar, org.jdesktop.beansbinding.BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        bindingGroup.addBinding(binding);

        tfBuscar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                tfBuscarActionPerformed(evt);
            }
        });
        tfBuscar.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                tfBuscarKeyPressed(evt);
            }
        });

        lBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/search16.png"))); // NOI18N
        lBuscar.setText("Buscar:");
        lBuscar.setName("lBuscar"); // NOI18N

        lBuscar1.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/fecha16.png"))); // NOI18N
        lBuscar1.setText("Fecha Inicial:");
        lBuscar1.setName("lBuscar1"); // NOI18N

        dpFechaIni.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        dpFechaIni.setName("dpFechaIni"); // NOI18N
        // Each date picker mirrors a controller date, and its enabled state follows the "Buscar
        // por Fecha" checkbox, so the dates can only be edited while date filtering is on.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacionController.fechaIni}"), dpFechaIni, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, chbFechas, org.jdesktop.beansbinding.ELProperty.create("${selected}"), dpFechaIni, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        dpFechaFin.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        dpFechaFin.setName("dpFechaFin"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacionController.fechaFin}"), dpFechaFin, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, chbFechas, org.jdesktop.beansbinding.ELProperty.create("${selected}"), dpFechaFin, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/fecha16.png"))); // NOI18N
        lBuscar2.setText("Fecha Final:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        lBuscar6.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/coin16.png"))); // NOI18N
        lBuscar6.setText("Moneda:");
        lBuscar6.setName("lBuscar6"); // NOI18N

        cbMon.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        // Placeholder item only; the JComboBoxBinding below fills the combo from listaMonedas once
        // bound.
        cbMon.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "MXN" }));
        cbMon.setName("cbMon"); // NOI18N
        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${listaMonedas}");
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, cbMon);
        bindingGroup.addBinding(jComboBoxBinding);
        // Selecting a currency writes its abbreviation to cotizacionController.monAbr through
        // MonedaConverter, so picking "Todas" sends that entry's abbreviation as the filter value.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacionController.monAbr}"), cbMon, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        binding.setConverter(new MonedaConverter());
        bindingGroup.addBinding(binding);

        chbFechas.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        chbFechas.setText("Buscar por Fecha:");
        chbFechas.setName("chbFechas"); // NOI18N
        // The checkbox and the controller's isPorFecha flag stay in step both ways;
        // tfDocumentoActionPerformed clears the flag in code and the checkbox follows.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacionController.isPorFecha}"), chbFechas, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        tfDocumento.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfDocumento.setName("tfDocumento"); // NOI18N
        // Selecting all the text on focus lets a newly typed or scanned code replace the previous
        // one.
        tfDocumento.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                tfDocumentoFocusGained(evt);
            }
        });
        tfDocumento.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                tfDocumentoActionPerformed(evt);
            }
        });

        lBC.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBC.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/barcode16.png"))); // NOI18N
        lBC.setText("Código:");
        lBC.setName("lBC"); // NOI18N

        // Two rows in the filter bar: checkbox, dates and currency above; search text and code
        // field below.
        javax.swing.GroupLayout pBarLayout = new javax.swing.GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
                pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pBarLayout.createSequentialGroup()
                .addComponent(chbFechas)
                .addGap(12, 12, 12)
                .addComponent(lBuscar1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dpFechaIni, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lBuscar2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dpFechaFin, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 126, Short.MAX_VALUE)
                .addComponent(lBuscar6)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbMon, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(pBarLayout.createSequentialGroup()
                .addComponent(lBuscar)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfBuscar)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lBC)
                .addGap(12, 12, 12)
                .addComponent(tfDocumento, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );
        pBarLayout.setVerticalGroup(
                pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pBarLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(lBuscar2)
                        .addComponent(dpFechaFin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(dpFechaIni, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lBuscar1)
                        .addComponent(lBuscar6)
                        .addComponent(cbMon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(chbFechas))
                        .addGap(6, 6, 6)
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lBuscar)
                        .addComponent(tfBuscar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lBC)
                        .addComponent(tfDocumento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tCotizaciones.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tCotizaciones.setName("tCotizaciones"); // NOI18N
        // Fifty-pixel rows leave room for the multi-line HTML in the Cliente column.
        tCotizaciones.setRowHeight(50);
        // Single selection keeps selectedElement, and therefore cotizacion, to one quotation.
        tCotizaciones.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tCotizaciones.getTableHeader().setReorderingAllowed(false);
        // Rows come from cotizacionController.listaElementos, one Cotizacion per row, with the six
        // columns defined next in order 0 to 5.
        eLProperty = org.jdesktop.beansbinding.ELProperty.create("${cotizacionController.listaElementos}");
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tCotizaciones);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cotId}"));
        columnBinding.setColumnName("No. Cot");
        columnBinding.setColumnClass(Long.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${fecha}"));
        columnBinding.setColumnName("Fecha");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        // Builds an HTML cell only when there is more than the name to show: with nombre "A",
        // representante "B" and empty mail it yields "<html>A<br>B"; with representante equal to
        // nombre and empty mail it yields plain "A".
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cliente.representante != cliente.nombre || cliente.mail != '' ? '<html>' : ''}${cliente.nombre}${cliente.representante != cliente.nombre ? '<br>' : ''}${cliente.representante != cliente.nombre ? cliente.representante : ''}${cliente.mail != '' ? '<br>' : ''}${cliente.mail != '' ? cliente.mail : ''}"));
        columnBinding.setColumnName("Cliente");
        columnBinding.setEditable(false);
        // Shows the user's name alone, or "user/alias" when a vendedor is set.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${usuario.usuario}${vendedor != null?'/':''}${vendedor != null ? vendedor.alias : ''}"));
        columnBinding.setColumnName("Usuario/Vendedor");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${monAbr}"));
        columnBinding.setColumnName("Mon");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Quotations whose currency id is 1 show total; any other currency shows monTotal.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${moneda.monId !=1 ? monTotal: total}"));
        columnBinding.setColumnName("Total");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Binding the table now, ahead of bindingGroup.bind(), creates the column model so the
        // width and renderer settings below find six columns.
        jTableBinding.bind();
        // Selecting a row sets this.cotizacion through setCotizacion, and clearing the selection
        // sets it to null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacion}"), tCotizaciones, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tCotizaciones.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tCotizacionesMouseClicked(evt);
            }
        });
        tCotizaciones.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                tCotizacionesKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tCotizaciones);
        // Guards the column setup in case the table binding produced no columns.
        if (tCotizaciones.getColumnModel().getColumnCount() > 0)
        {
            tCotizaciones.getColumnModel().getColumn(0).setCellRenderer(miRen);
            // Date column fixed at 100 pixels and currency column fixed at 45; the client column
            // gets at least 280.
            tCotizaciones.getColumnModel().getColumn(1).setMinWidth(100);
            tCotizaciones.getColumnModel().getColumn(1).setPreferredWidth(100);
            tCotizaciones.getColumnModel().getColumn(1).setMaxWidth(100);
            tCotizaciones.getColumnModel().getColumn(1).setCellRenderer(new jalralio.sutil.renderer.JalralioCellRenderer(1));
            tCotizaciones.getColumnModel().getColumn(2).setMinWidth(280);
            tCotizaciones.getColumnModel().getColumn(2).setPreferredWidth(280);
            tCotizaciones.getColumnModel().getColumn(3).setPreferredWidth(90);
            tCotizaciones.getColumnModel().getColumn(4).setMinWidth(45);
            tCotizaciones.getColumnModel().getColumn(4).setPreferredWidth(45);
            tCotizaciones.getColumnModel().getColumn(4).setMaxWidth(45);
            tCotizaciones.getColumnModel().getColumn(5).setPreferredWidth(70);
            tCotizaciones.getColumnModel().getColumn(5).setCellRenderer(new jalralio.sutil.renderer.DecimalCellRenderer());
        }

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);
        // The page panel sits centered in this strip below the table.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        jPagePanel1.setName("jPagePanel1"); // NOI18N
        jPanel2.add(jPagePanel1);

        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        // The filter bar, table and page strip share the width; vertically only the table grows,
        // from 376 pixels up.
        pContLayout.setHorizontalGroup(
                pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1)
                .addComponent(pBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
                pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(pCont, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Activates every binding not yet bound, so the fields take their first values from the
        // controller and the dialog.
        bindingGroup.bind();

        // Sizes the dialog to the preferred layout before it is first shown.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enter with a selected row picks that quotation; Backspace clears the selection, which also
     * sets cotizacion to null, and sends focus back to the search field.
     */
    private void tCotizacionesKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tCotizacionesKeyPressed
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER&&tCotizaciones.getSelectedRow()!=-1) {
            seleccionar();
        }else if(evt.getKeyCode()== java.awt.event.KeyEvent.VK_BACK_SPACE){
            tCotizaciones.clearSelection();
            tfBuscar.requestFocusInWindow();
        }
    }//GEN-LAST:event_tCotizacionesKeyPressed

    /**
     * Enter in the search box moves to the table with row 0 selected when there are results, so a
     * second Enter picks it; with no rows focus stays in the search field.
     */
    private void tfBuscarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfBuscarActionPerformed
        if(tCotizaciones.getRowCount()>0){
            tCotizaciones.requestFocusInWindow();
            tCotizaciones.getSelectionModel().setSelectionInterval(0, 0);
        }else{
            tfBuscar.requestFocusInWindow();
        }
    }//GEN-LAST:event_tfBuscarActionPerformed

    /**
     * A double click opens the selected row; a single click only selects it through the binding.
     */
    private void tCotizacionesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tCotizacionesMouseClicked
        if(evt.getClickCount()==2&&tCotizaciones.getSelectedRow()!=-1){
            seleccionar();
        }
    }//GEN-LAST:event_tCotizacionesMouseClicked

    private void tfBuscarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfBuscarKeyPressed
    }//GEN-LAST:event_tfBuscarKeyPressed


    private void tfDocumentoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfDocumentoFocusGained
        tfDocumento.selectAll();
    }//GEN-LAST:event_tfDocumentoFocusGained

    /**
     * Only text that contains "COT" after upper-casing is searched, so "cot-15" is sent as
     * "COT-15" while "15" is rejected with the same not-found message and no search.
     */
    private void tfDocumentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfDocumentoActionPerformed
        if(tfDocumento.getText().toUpperCase().contains("COT")){
            // Date filtering is turned off before the code search, and the bound checkbox unticks
            // with it.
            cotizacionController.setIsPorFecha(false);
            // On failure the text is reselected for another try; on success the table gets focus
            // with its first row selected, ready for Enter.
            if(!cotizacionController.buscarPorCodigo(tfDocumento.getText().toUpperCase())){
                JOptionPane.showMessageDialog(this,"No se encontro ninguna "+Propiedades.properties.COTIZACION.getSingular());
                tfDocumento.requestFocusInWindow();
                tfDocumento.selectAll();
            }else{
                tCotizaciones.requestFocusInWindow();
                tCotizaciones.setRowSelectionInterval(0, 0);
            }
        }else{
            JOptionPane.showMessageDialog(this,"No se encontro ninguna "+Propiedades.properties.COTIZACION.getSingular());
            tfDocumento.requestFocusInWindow();
            tfDocumento.selectAll();
        }
    }//GEN-LAST:event_tfDocumentoActionPerformed

    /**
     * Renders every cell of the table with alternating row shading, a fixed light blue for
     * selected rows and black text, formatting dates as day/month/year and the Total column with
     * grouped decimals.
     */
    final class MiRenderer extends DefaultTableCellRenderer
    {

        /**
         * Each renderer owns its formatters, which are reused for every cell it paints.
         */
        private DecimalFormat df = new DecimalFormat();
        private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        public MiRenderer()
        {
            setDecimales(2);
        }

        /**
         * Builds the decimal pattern from the requested count: 2 or fewer gives "#,##0.00", while
         * 4 gives "#,##0.0000" after two passes of the loop.
         */
        public void setDecimales(int dec)
        {
            String pat = "#,##0.00";
            // one extra zero for each decimal beyond two
            for (; dec > 2; dec--)
            {
                pat += "0";
            }
            df.applyPattern(pat);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The base call sets the text and selection colors; everything after adjusts the same
            // label, which is reused for each cell.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Color cBgr = new Color(159, 190, 232);
            Color alternate = UIManager.getColor("Table.alternateRowColor");

            // Even rows (0, 2, 4...) take the look and feel's alternate row color and odd rows
            // white, so row 3 paints white.
            if (row % 2 == 0)
            {
                c.setBackground(alternate);
            }
            else
            {
                c.setBackground(Color.WHITE);
            }

            if (value instanceof BigDecimal)
            {
                ((JLabel) c).setHorizontalAlignment(JLabel.RIGHT);
                // Only BigDecimal values under the header "Total" are reformatted, so 1234.5 shows
                // as "1,234.50"; other BigDecimal cells keep the base text and only gain right
                // alignment.
                if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Total"))
                {
                    setText(df.format((BigDecimal) value));
                }
            }
            else if (value instanceof Date)
            {
                ((JLabel) c).setText(sdf.format((Date) value));
            }
            else
            {
                ((JLabel) c).setHorizontalAlignment(JLabel.LEFT);
                
            }

            // Column 0 is right-aligned whatever its value type, after the type-based alignment
            // above.
            if (column == 0)
            {
                ((JLabel) c).setHorizontalAlignment(JLabel.RIGHT);
            }
            
            // Selection color is applied last so it overrides the alternating shading.
            if (isSelected)
            {
                c.setBackground(cBgr);
            }

            // Foreground is reset on every call because the base renderer may have set a selection
            // foreground.
            c.setForeground(Color.BLACK);
            return c;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cbMon;
    private javax.swing.JCheckBox chbFechas;
    private org.jdesktop.swingx.JXDatePicker dpFechaFin;
    private org.jdesktop.swingx.JXDatePicker dpFechaIni;
    private jalralio.smodulos.comp.JPagePanel jPagePanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lBC;
    private javax.swing.JLabel lBuscar;
    private javax.swing.JLabel lBuscar1;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lBuscar6;
    private javax.swing.JPanel pBar;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tCotizaciones;
    private javax.swing.JTextField tfBuscar;
    private javax.swing.JTextField tfDocumento;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
    private MiRenderer miRen = new MiRenderer();
}
