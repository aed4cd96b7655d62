package jalralio.secotizacion;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import org.aspectj.lang.JoinPoint;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import jalralio.searticulo.DArtImagenes;
import jalralio.searticulo.DArticulo;
import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.DChecador;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.DDatosCliente;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.DMonedaBanxico;
import jalralio.semoneda.DSelMoneda;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.DPreArtImagen;
import jalralio.seprearticulo.DSelPrearticulo;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.controller.DetalleCotController;
import jalralio.smodulos.controller.DetalleCotPreController;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.HistorialController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.sreporteslib.DReporte;
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.com.JPanelB;
import jalralio.sutil.converter.MonedaConverter;

/**
 * Panel para la cotizacion
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion,
        PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener,
        ICantidadGeneral, IReporte {

    int ren = -1;
    // Contenedor de Articulos obtenidos desde las ventanas de busqueda
    private ArticuloAuxiliar articuloAuxiliar;
    /**
     * Each PROP_ constant holds the name of its matching field. Keep the two equal if a field is
     * renamed, because property-change listeners identify the property by this string.
     */
    public final static String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    // Dialogo de busqueda de articulos
    private DSelArticulo dSArt;
    private Cliente cliente;
    public final static String PROP_CLIENTE = "cliente";
    // Cursor por defecto
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    // Cursor de mano
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    private boolean nuevo = false;
    // Contenedor de la lista de cotizaciones regresadas por la busqueda
    private List<Cotizacion> listaCotizaciones = new ArrayList<>();
    public final static String PROP_LISTACOTIZACIONES = "listaCotizaciones";
    // Cotizacion Seleccionada para cargar datos a la tabla
    Cotizacion cotizacion;
    public final static String PROP_COTIZACION = "cotizacion";
    private ClienteController clienteController = new ClienteController();
    // Clase controladora de las cotizaciones
    private CotizacionController cotizacionController = new CotizacionController();
    private ArticuloController articuloController = new ArticuloController();
    private DetalleCotController detalleCotController = new DetalleCotController();
    private DetalleCotPreController detalleCotPreController = new DetalleCotPreController();
    private Date fecha = new Date();
    public final static String PROP_FECHA = "fecha";
    // Dialogo de Busqueda de cotizaciones
    private DSelCotizacion dSCot;
    // Lista de articulos
    private List<Object> listaArticulos = new ArrayList<>();
    public final static String PROP_LISTAARTICULOS = "listaArticulos";
    List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
    public final static String PROP_LISTADETALLE = "listaDetalle";

    /**
     * The money totals start at scale 2, so an empty quotation shows 0.00 rather than 0.
     * BigDecimal.equals also compares scale, so 0.00 is not equal to BigDecimal.ZERO. Use
     * compareTo for amount checks.
     */
    private BigDecimal utilidad = BigDecimal.ZERO.setScale(2);
 
    public final static String PROP_UTILIDAD = "utilidad";

    private BigDecimal diferencia = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_DIFERENCIA = "diferencia";

   
    private BigDecimal total = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_TOTAL = "total";

    
    private BigDecimal compra = BigDecimal.ZERO.setScale(2);
    
    public final static String PROP_COMPRA = "compra";
    // Clase calculador
    private Calculador calc = new Calculador();
    // Dialogo de edicion de clave, descripcion, etc
    private DEditar dEdi;
    // Dialogo de edicion de cantidad
    private DCantidad dCan;
    // Dialogo de edicion de precio
    private DNumeroPrecio dNPre;
    // Dialogo de edicion de utilidad
    private DUtilidad dUti;
    // Dialogo de articulo
    private DArticulo dArt;
    // Dialogo de utilidad general
    private DUtilidadGeneral dUtiG;
    // Dialogo de seleccion de prearticulo
    private DSelPrearticulo dSPre;
    // Pre-Articulo (desde cualquier dialogo)
    private PreArticuloAuxiliar preArticuloAuxiliar;
    public final static String PROP_PREARTICULOAUXILIAR = "preArticuloAuxiliar";
    // Dialogo de reportes
    private DReporte dRep;
    // Dialogo de articulo rapido
    private DArticuloRap dARap;
    // Dialogo de imagenes de articulo
    private DArtImagenes dAImg;
    // Dialogo de imagen de prearticulo
    private DPreArtImagen dPImg;
    // Controlador de la configuracion de venta
    VentaConfController ventaConfController = new VentaConfController();
    // Dialogo de clonar cotizaciones
    private DClonarCotizacion dCCot;
    // Dialogo de datos del cliente
    private DDatosCliente dDCli;
    HistorialController historialController = new HistorialController();
    /**
     * This is a DecimalFormat pattern with a leading space and two fixed decimals. For example,
     * 1234.5 formats as " 1,234.50" with an English locale.
     */
    private String base = " #,##0.00";
    private String PAT_SIN = " #,##0.00";
    private MonedaController monedaController = new MonedaController();
    private DSelMoneda dSMon;
    private UsuarioController usuarioController = new UsuarioController();
    private ImpuestoController impuestoController = new ImpuestoController();
    private DMonedaBanxico dMonB;
    private DMonedaCot dMon;

    // Moneda de la cotizacion
    Moneda monedaCot;
    public final static String PROP_MONEDACOT = "monedaCot";
    private DDescuentoGeneralCot dDesG;

    /**
     * Unlike the money totals, this value starts at scale 0, so it prints as 0 until it is set.
     */
    private BigDecimal peso = BigDecimal.ZERO;
  
    public final static String PROP_PESO = "peso";

    private String unidadPeso;
   
    public final static String PROP_UNIDADPESO = "unidadPeso";

    private BigDecimal unidades = BigDecimal.ZERO;
   
    public final static String PROP_UNIDADES = "unidades";

    private BigDecimal descuento = BigDecimal.ZERO;
 
    public final static String PROP_DESCUENTO = "descuento";
    private DFechaCot dFec;
    private DPrecioClienteCot dPreCli;
    private DDescuentoCot dDes;
 
    private byte[] imgEmp = null;
    EmpresaController empresaController = new EmpresaController();
    private ArticuloCotizacion articuloCotizacion;
    private static final String PROP_ARTICULOCOTIZACION = "articuloCotizacion";
    private DChecador dCheck;
    private DImporteCot dImp;
    private JTableBinding jTableBindingB;
    private JTableBinding jTableBindingB2;
    private Binding bindTot;
    private Binding bindTot2;
    private Binding bindCom;
    private Binding bindCom2;
    private Binding bindDif;
    private Binding bindDif2;
    private Binding bindDes;
    private Binding bindDes2;
    private MonedaConverter monedaConverter = new MonedaConverter();
    private MonedaConverter monTipCamConverter = new MonedaConverter();
    private MiRenderer miRen = new MiRenderer();
    private DMosPaqueteCot dMPaq;
    private DCaracteristicasCot dCar;

   
    private BigDecimal monDescuento = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONDESCUENTO = "monDescuento";

    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONTOTAL = "monTotal";

    private BigDecimal monDiferencia = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONDIFERENCIA = "monDiferencia";

    private BigDecimal monCompra = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONCOMPRA = "monCompra";

    private Vendedor vendedor;
   
    public final static String PROP_VENDEDOR = "vendedor";
    private DArticuloImpCot dAImp;

    String formato = "Tamaño Carta";
   
    public final static String PROP_FORMATO = "formato";
    private DFormato dForm;
    private boolean laMisma = true;
    /**
     * -1 means no table row was under the pointer at the last release.
     */
    private int index = -1;

    private DOpcionesAvanzadas dOpciones;
    private DPrecioGeneral dGeneral;
    BigDecimal descuentoSin;
    BigDecimal impuestos;
    int numPrecioCli = 1;
    DCantidadGeneral dCantGral;

    private JButton bBus;
    private JButton bConfig;
    private JButton bMon;
    private JButton bRemVen;
    private ButtonGroup bgGrupo;
    private JLabel jLabel16;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel24;
    private JLabel jLabel6;
    private JScrollPane jScrollPane1;
    private JLabel lComTxt;
    private JLabel lComp;
    private JLabel lDescTxt;
    private JLabel lDescuento;
    private JLabel lDif;
    private JLabel lDifTxt;
    private JLabel lMon;
    private JLabel lMon1;
    private JLabel lNumCot;
    private JLabel lNumCot1;
    private JLabel lPeso;
    private JLabel lPesoTxt;
    private JLabel lTCam;
    private JLabel lTotal;
    private JLabel lUtil;
    private JLabel lUtilTxt;
    private JMenuItem miCompatibles;
    private JMenuItem miCot;
    private JMenuItem miTags;
    private JPanel pCliente;
    private JPanel pCot;
    private JPanel pCotizacion;
    private JPanel pDatosUtil;
    private JPanel pDescuento;
    private JPanel pDescuentoInner;
    private JPanel pImagen;
    private JPanel pMonBus;
    private JPanel pNumCot1;
    private JPanel pPeso;
    private JPanel pTabla;
    private JPanel pTotal;
    private JPanel pTotalInner;
    private JPanel pVendedor;
    private JPanelB pbImg;
    private JPopupMenu pmMail;
    private JPopupMenu pmVinculados;
    private JTable tCotizacion;
    private JTextField tfClave;
    private JTextField tfCli;
    private JTextField tfFecha;
    private JTextField tfFormato;
    private JTextField tfVen;
    private BindingGroup bindingGroup;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;

    static {
        ajc$preClinit();
    }

    /**
     * Constructor de la clase
     */
    public PCotizacion() {
        super(2);
        // Inicia el componente
        initComponents();
        // Borra la funcionalidad del boton f2
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
        // The table exists only after initComponents, so these key changes must come after that
        // call.
        InputMap im = tCotizacion.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        InputMap imParent = im.getParent();
        // F2 is bound in the parent input map that the look and feel installs, not in the table's
        // own map, so it has to be removed from the parent. On a default JTable, F2 starts cell
        // editing. That parent map can be shared with other tables that use the same look and
        // feel.
        imParent.remove(ks);
        // Borra la funcionalidad del boton f8
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
        im = tCotizacion.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        imParent = im.getParent();
        imParent.remove(ks);

        // Actualiza la fuente
        tCotizacion.getTableHeader().setFont(tCotizacion.getFont());
        // Inhabilita el cambio de columnas con enter para la tabla de la cotizacion
        tCotizacion.getActionMap().put("selectNextRowCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        // Agrega un listener para obtener la fila a la cual dar click derecho
        tCotizacion.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // A click first selects the row under the pointer, so popup actions work on that
                // row and not on an earlier selection.
                int r = tCotizacion.rowAtPoint(e.getPoint()); // Obtiene la fila el la ubicacion del click derecho
                if (r >= 0 && r < tCotizacion.getRowCount()) { // Entra si la fila existe
                    tCotizacion.setRowSelectionInterval(r, r); // Selecciona la fila
                } else {
                    tCotizacion.clearSelection(); // Si la fila no se encontro borra la seleccion
                }
                int rowindex = tCotizacion.getSelectedRow(); // Obtiene la fila seleccionada
                // index keeps the row under the pointer, or -1 when the click falls outside every
                // row. Code that reads index has to handle -1.
                index = r;
                // Clicking empty space clears the selection, so the method returns here without
                // showing a menu.
                if (rowindex < 0) {
                    return;
                }
                // Dibuja el menu emergente en la tabla
                if (e.isPopupTrigger() && e.getComponent() instanceof JTable) {
                    pmVinculados.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        // Swing shows this menu by itself on the platform's popup trigger, independent of the
        // mouse handler above.
        tCotizacion.setComponentPopupMenu(pmVinculados);
        String[] formatos = new String[]{"dd/MM/yyyy"};
        crearBindings();
        // Subraya la etiqueta del total
        Font font = lTotal.getFont();
        // deriveFont returns a new Font, so the underline applies to lTotal only and the original
        // font object is left unchanged.
        Map attributes = font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        lTotal.setFont(font.deriveFont(attributes));
    }

}
