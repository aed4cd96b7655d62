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
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.com.JPanelB;
import jalralio.sutil.converter.MonedaConverter;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.SwingBindings;
import jalralio.smodulos.util.Propiedades;
import java.math.RoundingMode;
import org.aspectj.runtime.reflect.Factory;
import org.jdesktop.application.Action;
import jalralio.selemento.ActionAspect;
import jalralio.selemento.LazyElement;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.jpa.VentaConf;
import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.secotizacion.util.FormatoCotizacion;
import jalralio.seusuario.PUsuarios;
import jalralio.seusuario.mail.ArchivoAdjunto;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.sreporteslib.Reporte;
import java.util.Optional;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.CotizacionImp;
import jalralio.smodulos.jpa.CotizacionImpPK;
import jalralio.smodulos.jpa.DetalleCotPK;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.seperifericos.PPerifericos;
import java.awt.Rectangle;
import javax.swing.SwingUtilities;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.DetalleCotPrePK;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.smodulos.jpa.PreArticulo;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import jalralio.sutil.converter.FechaConverter;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import javax.persistence.EntityManagerFactory;
import jalralio.seimpresoras.PImpresoras;
import jalralio.semoneda.PMoneda;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Usuario;
import jalralio.sutil.Focus;
import jalralio.sutil.Imagen;
import jalralio.sutil.com.GlassPaneWorker;
import java.beans.PropertyChangeEvent;
import javax.swing.ImageIcon;
import jalralio.semoneda.MonedaBanxico;
import net.sf.jasperreports.engine.JasperPrint;
import jalralio.selemento.ActionValidator;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Paquete;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import jalralio.seperifericos.util.BasculaReceptor;
import jalralio.sevendedores.DSelVendedor;
import jalralio.sutil.com.GlassPaneWorkerCancel;
import jalralio.seusuario.mail.FEnviarMail;
import jalralio.searticulo.UpdateArticulo;
import jalralio.seprearticulo.UpdatePreArticulo;
import jalralio.sutil.Variacion;
import jalralio.sutil.dialogs.DTotal;
import java.text.DecimalFormat;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import jalralio.searticulo.PArticulos;

/**
 * Panel para la cotizacion
 *
 * Quote (cotización) panel. It keeps the rows in listaDetalle, which follows the order of the rows
 * in tCotizacion, so a selected table row index is used directly as a list index. Prices are held
 * in the base currency (precioCon) and in the quote currency monedaCot (monPrecioCon).
 *
 * Quotation panel: the user captures articles by key, barcode or selector for a chosen client, and
 * the panel keeps totals in local and quote currency. The totals are written to the quotation
 * entity.
 *
 * Quotation panel. Each added article or pre-article becomes a DetalleCot or DetalleCotPre line
 * that is persisted at once and shown as an ArticuloCotizacion, with this panel listening to its
 * changes.
 *
 * A panel showing one quote: client, number, date, currency and exchange rate, the article table,
 * seller, discount, utility, weight and total. Most values are bound to this panel's own
 * properties, so the screen refreshes when those properties report a change.
 *
 * Panel para cotizaciones
 *
 * Panel that edits one quotation. It receives callbacks from the article, client, currency, user
 * and report dialogs.
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion,
        PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener,
        ICantidadGeneral, IReporte {

    /**
     * Row picked for a discount; -1 means no row is selected, which opens the general discount
     * dialog.
     * Selected row in the detail list; -1 means no row.
     * -1 means no row is remembered.
     * This holds the row the current action works on, or -1 when there is none.
     * Row of tCotizacion that the current action works on, and -1 when no row is selected.
     */
    int ren = -1;
    // Contenedor de Articulos obtenidos desde las ventanas de busqueda
    private ArticuloAuxiliar articuloAuxiliar;
    /**
     * Name that setArticuloAuxiliar fires; the search dialogs that get this panel as
     * IArticuloAuxiliar deliver their choice through that setter.
     */
    public final static String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    // Dialogo de busqueda de articulos
    private DSelArticulo dSArt;
    /** COTIZACION *************************/
    private Cliente cliente;
    /**
     * Name that setCliente fires; the tfCli binding reads cliente.cliId and cliente.nombre, so the
     * client field refreshes on this event.
     */
    public final static String PROP_CLIENTE = "cliente";
    // Cursor por defecto
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    // Cursor de mano
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    private boolean nuevo = false;
    /**
     * Quotes open in this panel, each shown by a toggle button in pCot.
     * Holds at most 5 entries. nuevo and abrir both refuse to go past that count.
     */
    // Contenedor de la lista de cotizaciones regresadas por la busqueda
    private List<Cotizacion> listaCotizaciones = new ArrayList<>();
    /**
     * Name that setListaCotizaciones fires; the tab logic in abrirCotizacion, cerrarCotizacion and
     * eliminar changes the list in place, and that fires nothing.
     */
    public final static String PROP_LISTACOTIZACIONES = "listaCotizaciones";
    /**
     * cotización actual
     */
    // Cotizacion Seleccionada para cargar datos a la tabla
    Cotizacion cotizacion;
    /**
     * Name that setCotizacion fires; the lNumCot1 binding shows cotizacion.cotId, or "-" when no
     * quotation is loaded.
     */
    public final static String PROP_COTIZACION = "cotizacion";
    /**
     * The controllers start without a factory; initEntityManagerFactory hands each of them the
     * shared EntityManagerFactory, so it has to run before any lookup here succeeds.
     */
    private ClienteController clienteController = new ClienteController();
    // Clase controladora de las cotizaciones
    private CotizacionController cotizacionController = new CotizacionController();
    private ArticuloController articuloController = new ArticuloController();
    private DetalleCotController detalleCotController = new DetalleCotController();
    private DetalleCotPreController detalleCotPreController = new DetalleCotPreController();
    /**
     * Starts as the time the panel was built; setFecha copies each new value into the open
     * quotation, and tfFecha shows it through FechaConverter(1).
     */
    private Date fecha = new Date();
    /**
     * Name that setFecha fires; the tfFecha binding listens for it.
     */
    public final static String PROP_FECHA = "fecha";
    // Dialogo de Busqueda de cotizaciones
    private DSelCotizacion dSCot;
    /**
     * Holds ArticuloAuxiliar and PreArticuloAuxiliar entries mixed, in the same order and at the
     * same indexes as listaDetalle, because agregarPreArticuloAux finds a match here and then
     * reads the line at that index in listaDetalle.
     * This list is kept parallel to listaDetalle, one entry per table row, so both must be removed
     * from at the same index.
     */
    // Lista de articulos
    private List<Object> listaArticulos = new ArrayList<>();
    /**
     * Name that setListaArticulos fires; setCotizacion sets an empty list and then the real one so
     * the event fires even when the old and new lists are equal.
     */
    public final static String PROP_LISTAARTICULOS = "listaArticulos";
    /**
     * Rows are fetched by the table's selected index, so this list's order must match the rows of
     * tCotizacion.
     * Detalle de la Cotización
     * Detail rows of the quotation; the renderer reads them by table row index, so their order
     * must match the table's row order.
     */
    List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
    /**
     * Both table bindings read ${listaDetalle}, so this event is what makes tCotizacion rebuild
     * its rows; changing the list in place fires nothing.
     */
    public final static String PROP_LISTADETALLE = "listaDetalle";

    /**
     * Overall margin shown in lUtil as "${utilidad} %". calcularTotales sets it from
     * calc.calcularMargen of total against purchase, or to 0.00 when the purchase sum is zero;
     * guardarCotizacion also passes it to the rounding line it builds.
     */
    private BigDecimal utilidad = BigDecimal.ZERO.setScale(2);
 
    public final static String PROP_UTILIDAD = "utilidad";

    /**
     * Total with taxes minus purchase total in base currency, rounded to 2 decimals by
     * calcularTotales; bindDif shows it in lDif while the base currency is active.
     */
    private BigDecimal diferencia = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_DIFERENCIA = "diferencia";

   
    /**
     * Base-currency total: the sum of line importeCon minus retained taxes, rounded to 2. bindTot
     * shows it, calcularTotales writes it into cotizacion.total, and cambiarTotal aims it at a
     * typed target.
     */
    private BigDecimal total = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_TOTAL = "total";

    
    /**
     * Sum of the lines' importeCompra, rounded to 2; bindCom shows it in lComp for the base
     * currency.
     */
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
    /**
     * Name that setPreArticuloAuxiliar fires; the pre-article dialogs deliver their choice through
     * that setter.
     */
    public final static String PROP_PREARTICULOAUXILIAR = "preArticuloAuxiliar";
    // Dialogo de reportes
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
    /**
     * Used to fetch the quotation's history entry whose date goes into the report
     * (adjuntarCotizacion, generarJasperPrint) and, via initEntityManagerFactory, given the shared
     * factory.
     */
    HistorialController historialController = new HistorialController();
    /**
     * Number pattern that initEntityManagerFactory and recuperarFocus put after the base
     * currency's symbol to build PAT_SIN.
     */
    private String base = " #,##0.00";
    /**
     * Holds the bare pattern until initEntityManagerFactory prefixes it with the symbol of
     * currency id 1.
     */
    private String PAT_SIN = " #,##0.00";
    /**
     * Currency id 1 is handled as the base currency everywhere here: prices need no conversion,
     * and tipoCambio_aroundBody70 refuses to edit its rate.
     */
    private MonedaController monedaController = new MonedaController();
    private DSelMoneda dSMon;
    private UsuarioController usuarioController = new UsuarioController();
    private ImpuestoController impuestoController = new ImpuestoController();
    /**
     * Created on first use in consultaBanxico and reused; it gets this panel as its
     * IMonedaBanxico, which is how setMonedaBanxicoList receives the rates.
     */
    private DMonedaBanxico dMonB;
    /**
     * Exchange-rate editor created on first use by tipoCambio_aroundBody70 with monedaController
     * and this panel.
     */
    private DMonedaCot dMon;

    /**
     * The currency the quote is shown in. bindTable reads its caracter and abr for formatting.
     */
    // Moneda de la cotizacion
    Moneda monedaCot;
    /**
     * setMonedaCot fires this last, after the bindings have been switched and the lines
     * recomputed; the lMon and lTCam bindings read monedaCot.abr and monedaCot.tipoCambio.
     */
    public final static String PROP_MONEDACOT = "monedaCot";
    /**
     * General discount dialog, used by both discount paths when no table row is selected.
     */
    private DDescuentoGeneralCot dDesG;

    /**
     * Total weight; setPeso keeps it at scale 4, and contarUnidadesPeso fills it with quantity
     * times article weight.
     */
    private BigDecimal peso = BigDecimal.ZERO;
  
    public final static String PROP_PESO = "peso";

    /**
     * Weight unit from VentaConf, set in initEntityManagerFactory and shown after the weight in
     * lPeso.
     */
    private String unidadPeso;
   
    public final static String PROP_UNIDADPESO = "unidadPeso";

    /**
     * Sum of the quantities of every line, pre-articles and services included;
     * verificarMayoreoGlobal compares it with the configured wholesale tiers.
     */
    private BigDecimal unidades = BigDecimal.ZERO;
   
    public final static String PROP_UNIDADES = "unidades";

    /**
     * Sum of line descTotal in base currency, rounded to 2; setDescuento also writes it into the
     * quotation, and calcularTotales later reads the stored value to choose subtotals.
     */
    private BigDecimal descuento = BigDecimal.ZERO;
 
    public final static String PROP_DESCUENTO = "descuento";
    private DFechaCot dFec;
    /**
     * Opened by setCliente when a line's price no longer matches the new client's price level,
     * offering to reprice.
     */
    private DPrecioClienteCot dPreCli;
    private DDescuentoCot dDes;
 
    /**
     * Company logo bytes loaded in initEntityManagerFactory; pbImg shows them when no line is
     * selected or the article has no selected image.
     */
    private byte[] imgEmp = null;
    EmpresaController empresaController = new EmpresaController();
    /**
     * Two-way bound to tCotizacion's selectedElement in initComponents; setArticuloCotizacion
     * shows the image of the line the user selects.
     */
    private ArticuloCotizacion articuloCotizacion;
    private static final String PROP_ARTICULOCOTIZACION = "articuloCotizacion";
    private DChecador dCheck;
    private DImporteCot dImp;
    /**
     * Table binding whose price columns read the base-currency fields; bindTable keeps at most one
     * of this and jTableBindingB2 in bindingGroup.
     */
    private JTableBinding jTableBindingB;
    /**
     * Same columns in the same order, but the purchase, unit price and amount columns read
     * monPrecioCompra, monPrecioCon and monImporteCon.
     */
    private JTableBinding jTableBindingB2;
    /**
     * Each label has two bindings to the same label text: the plain one reads a base-currency
     * property and the one ending in 2 reads the mon property. bindTable binds only one of each
     * pair at a time.
     */
    private Binding bindTot;
    private Binding bindTot2;
    private Binding bindCom;
    private Binding bindCom2;
    private Binding bindDif;
    private Binding bindDif2;
    private Binding bindDes;
    private Binding bindDes2;
    /**
     * Replaced in bindTable by a converter built from monedaCot's symbol and abbreviation; the
     * label bindings get the new instance when they are bound again.
     */
    private MonedaConverter monedaConverter = new MonedaConverter();
    private MonedaConverter monTipCamConverter = new MonedaConverter();
    /**
     * One renderer instance for all thirteen columns; columnSize installs it again after every
     * rebind.
     */
    private MiRenderer miRen = new MiRenderer();
    /**
     * Package contents dialog, opened by a single click on a non-empty P cell.
     */
    private DMosPaqueteCot dMPaq;
    private DCaracteristicasCot dCar;

   
    //bindeado
    private BigDecimal monDescuento = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONDESCUENTO = "monDescuento";

    /**
     * Quote-currency total: the sum of monImporteCon minus retained taxes in that currency.
     * calcularTotales does not round it before setMonTotal.
     */
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONTOTAL = "monTotal";

    /**
     * diferencia divided by the exchange rate at 3 decimals.
     */
    private BigDecimal monDiferencia = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONDIFERENCIA = "monDiferencia";

    /**
     * Purchase total divided by the exchange rate at 3 decimals.
     */
    private BigDecimal monCompra = BigDecimal.ZERO.setScale(2);
  
    public final static String PROP_MONCOMPRA = "monCompra";

    /**
     * Current seller; setVendedor copies it into the quotation. It comes from the logged user's
     * seller in initEntityManagerFactory and usuarioChanged, or from the seller dialog.
     */
    private Vendedor vendedor;
   
    public final static String PROP_VENDEDOR = "vendedor";
    private DArticuloImpCot dAImp;

    /**
     * Either "Tamaño Carta" or "Ticket", chosen from PImpresoras.tipoCotizacion; tfFormato shows
     * it through a binding.
     */
    String formato = "Tamaño Carta";
   
    public final static String PROP_FORMATO = "formato";
    private DFormato dForm;
    /**
     * True once setCotizacion finishes. A tab click and bConfig set it to false just before
     * loading another quotation, so setCliente's repricing dialog stays closed during that load.
     */
    private boolean laMisma = true;
    /**
     * -1 means no table row was under the pointer at the last release.
     * Selected detail row, or -1 when there is none.
     */
    private int index = -1;

    private DOpcionesAvanzadas dOpciones;
    private DPrecioGeneral dGeneral;
    /**
     * Sum over lines of (normal price without taxes − price without taxes) × quantity, in the
     * quote currency when it isn't the base one. Every calcularTotales resets and rebuilds it, and
     * the report builders receive it.
     */
    BigDecimal descuentoSin;
    /**
     * Tax total from the latest guardarCotizacion: only transferred taxes for the base currency,
     * every tax's monTotal otherwise. It is null until the first save and is passed to the report
     * builders.
     */
    BigDecimal impuestos;
    /**
     * Price level (1–4) that calcularPreciosEImportes uses for each line's normal price.
     * setCotizacion infers it from the first line, and numeroPrecioGeneral changes it when
     * VentaConf allows; a value outside 1–4 leaves the normal price at zero.
     */
    int numPrecioCli = 1;
    DCantidadGeneral dCantGral;

    private JButton bBus;
    private JButton bConfig;
    private JButton bMon;
    private JButton bRemVen;
    /**
     * Makes the quotation toggle buttons exclusive, so at most one reports isSelected;
     * cerrarCotizacion and eliminar use that to find the current tab.
     */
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
    /**
     * Holds one JToggleButtonC per open quotation. cerrarCotizacion and eliminar cast every child
     * to JToggleButtonC, so no other component can be added here.
     */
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
    /**
     * Single-selection table; its selected row index is used directly as the index into
     * listaDetalle and listaArticulos.
     */
    private JTable tCotizacion;
    /**
     * Capture field: Enter runs buscarArticulo, and most actions send focus back here when they
     * finish.
     */
    private JTextField tfClave;
    private JTextField tfCli;
    private JTextField tfFecha;
    private JTextField tfFormato;
    private JTextField tfVen;
    /**
     * Created first in initComponents and bound at its end; bindings added later (crearBindings,
     * bindTable) are each bound on their own.
     */
    private BindingGroup bindingGroup;
    /**
     * Static join-point descriptors, one per action method, filled by ajc$preClinit and passed to
     * Factory.makeJP each time the matching action runs.
     */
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
        // Runs once at class load, so every descriptor exists before any action method can be
        // called.
        ajc$preClinit();
    }

    /**
     * Crea las partes estaticas de los puntos de union de las acciones, una por cada ajc$tjp_N.
     */
    private static void ajc$preClinit() {
        // The Factory is tied to this class; each makeSJP records a method-execution of one public
        // void action by name, with its parameter types and names.
        Factory factory = new Factory("PCotizacion.java", PCotizacion.class);
        String clase = "jalralio.secotizacion.PCotizacion";
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "formato", clase, "", "", "", "void"), 1);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "formatox", clase, "", "", "", "void"), 1);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuento", clase, "", "", "", "void"), 1);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuentox", clase, "", "", "", "void"), 1);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "vendedor", clase, "", "", "", "void"), 1);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checador", clase, "", "", "", "void"), 1);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bascula", clase, "", "", "", "void"), 1);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importe", clase, "", "", "", "void"), 1);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importex", clase, "", "", "", "void"), 1);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fecha", clase, "", "", "", "void"), 1);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "nuevo", clase, "", "", "", "void"), 1);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "abrir", clase, "", "", "", "void"), 1);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "guardar", clase, "", "", "", "void"), 1);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "excel", clase, "", "", "", "void"), 1);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "previa", clase, "", "", "", "void"), 1);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "imprimir", clase, "", "", "", "void"), 1);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cerrar", clase, "", "", "", "void"), 1);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "buscar", clase, "", "", "", "void"), 1);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "prearticulo", clase, "", "", "", "void"), 1);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "email", clase, "", "", "", "void"), 1);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cantidad", clase, "", "", "", "void"), 1);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "arapido", clase, "", "", "", "void"), 1);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "eliminar", clase, "", "", "", "void"), 1);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "utilidad", clase, "", "", "", "void"), 1);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "precio", clase, "", "", "", "void"), 1);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "remover", clase, "", "", "", "void"), 1);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removerx", clase, "", "", "", "void"), 1);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editar", clase, "", "", "", "void"), 1);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cliente", clase, "", "", "", "void"), 1);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clonar", clase, "", "", "", "void"), 1);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "mostrarUtilidad", clase, "", "", "", "void"), 1);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "imagen", clase, "", "", "", "void"), 1);
        // The only action with a parameter: editarCarac takes an ArticuloCotizacion named art,
        // which matches the three-argument makeJP in that method.
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editarCarac", clase, "jalralio.smodulos.ArticuloCotizacion", "art", "", "void"), 1);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editarImpuestos", clase, "", "", "", "void"), 1);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarMon", clase, "", "", "", "void"), 1);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tipoCambio", clase, "", "", "", "void"), 1);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removerVendedor", clase, "", "", "", "void"), 1);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarTotal", clase, "", "", "", "void"), 1);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarTotalx", clase, "", "", "", "void"), 1);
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
        InputMap im = tCotizacion.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // F2 is bound in the parent input map that the look and feel installs and shares with every
        // other table, so it is masked in the table's own map. On a default JTable, F2 starts cell
        // editing.
        im.put(ks, "none");
        // Borra la funcionalidad del boton f8
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
        im = tCotizacion.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(ks, "none");

        // Actualiza la fuente
        tCotizacion.getTableHeader().setFont(tCotizacion.getFont());
        // Inhabilita el cambio de columnas con enter para la tabla de la cotizacion
        tCotizacion.getActionMap().put("selectNextRowCell", new AbstractAction() {
            // The empty action replaces JTable's Enter handling, so Enter no longer moves the
            // selection to the next row; tCotizacionKeyPressed also does nothing for Enter on a
            // selected row.
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        // Agrega un listener para obtener la fila a la cual dar click derecho
        tCotizacion.addMouseListener(new MouseAdapter() {
            // Selects the row under the pointer on release so popup items act on it, and stores
            // that row in index for mostrarVinculados. A release outside the rows clears the
            // selection and stores -1.
            @Override
            public void mouseReleased(MouseEvent e) {
                int r = tCotizacion.rowAtPoint(e.getPoint()); // Obtiene la fila el la ubicacion del click derecho
                if (r >= 0 && r < tCotizacion.getRowCount()) { // Entra si la fila existe
                    tCotizacion.setRowSelectionInterval(r, r); // Selecciona la fila
                } else {
                    tCotizacion.clearSelection(); // Si la fila no se encontro borra la seleccion
                }
                int rowindex = tCotizacion.getSelectedRow(); // Obtiene la fila seleccionada
                index = r;
                if (rowindex < 0) {
                    return;
                }
                // Dibuja el menu emergente en la tabla
                if (e.isPopupTrigger() && e.getComponent() instanceof JTable) {
                    pmVinculados.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        // Also registers pmVinculados as the table's component popup, which Swing shows on the
        // platform's popup trigger.
        tCotizacion.setComponentPopupMenu(pmVinculados);
        // Needs bindingGroup from initComponents. It creates both binding sets but binds only the
        // caption, so the table stays unbound until setMonedaCot calls bindTable.
        crearBindings();
        // Subraya la etiqueta del total
        Font font = lTotal.getFont();
        // Font is immutable, so the attribute map is copied, underline is added, and a derived
        // font replaces the old one.
        Map attributes = font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        lTotal.setFont(font.deriveFont(attributes));
    }
  
    /**
     * Builds, without binding them, two column sets for tCotizacion over listaDetalle and two
     * bindings per total label. The first of each pair reads base-currency properties and the
     * second reads the mon ones; bindTable later binds one of each pair.
     */
    private void crearBindings() {
        //<editor-fold defaultstate="collapsed" desc="config Bindings">
       
        //Tabla baseMoneda
        ELProperty eLPropertyB1 = ELProperty.create("${listaDetalle}");
        // READ_WRITE binding with this panel as source; the table rebuilds its rows whenever
        // PROP_LISTADETALLE fires.
        jTableBindingB = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB1, tCotizacion);
        JTableBinding.ColumnBinding columnBindingB1;
        // Column order here is 0 Cant, 1 I, 2 Descripción, 3 P, 4 C, 5 R, 6 Exis., 7 % Util, 8 %
        // Desc, 9 Pcio U. Com, 10 Precio U., 11 Importe, 12 Img. columnSize and MiRenderer use
        // these indexes.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB1.setColumnName("Cant");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        // Shows * for lines whose sinGravar is true; editarArticuloCotizacion sets it when
        // calc.gravaImpuesto finds no taxing entry, and a double click here opens the tax editor.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB1.setColumnName("I");
        columnBindingB1.setEditable(false);

        // Two-line HTML cell with the key above the description; the row height of 36 set in
        // initComponents leaves room for both.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}</html>"));
        columnBindingB1.setColumnName("Descripción");
        columnBindingB1.setEditable(false);

        // Underlined P only when the article has entries in paqueteList1; the click handler and
        // the hand cursor act only on non-empty P cells.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB1.setColumnName("P");
        columnBindingB1.setEditable(false);

        // Both branches give the same underlined C, so every row shows it, and a click on it
        // always reaches editarCarac.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${empty articulo.caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB1.setColumnName("C");
        columnBindingB1.setEditable(false);


        // R marks articles whose receta flag is true.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.receta == true ? '<html>R</html>' : ''}"));
        columnBindingB1.setColumnName("R");

        // The renderer replaces this value with the stock and unit, or with * when the user lacks
        // the existencia permission.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB1.setColumnName("Exis.");
        columnBindingB1.setEditable(false);

        // The line's margin percentage; onSelected shrinks this column to 1 pixel without the
        // mostrarUtilidad permission.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${utilidad}"));
        columnBindingB1.setColumnName("% Util");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB1.setColumnName("% Desc");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${precioCompra}"));
        columnBindingB1.setColumnName("Pcio U. Com");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        // Unit price with taxes in base currency, the value most edits change first.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${precioCon}"));
        columnBindingB1.setColumnName("Precio U.");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        // Line amount with taxes in base currency.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${importeCon}"));
        columnBindingB1.setColumnName("Importe");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        // SI or NO; column 12 of the renderer swaps the text for a color or gray icon.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${imagen == true?'SI':'NO'}"));
        columnBindingB1.setColumnName("Img");
        columnBindingB1.setEditable(false);



        //Tabla monedaCotizacion
        ELProperty eLPropertyB2 = ELProperty.create("${listaDetalle}");
        // Same columns and order as the first set, so columnSize and the renderer's column indexes
        // apply unchanged.
        jTableBindingB2 = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB2, tCotizacion);
        JTableBinding.ColumnBinding columnBindingB2;
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB2.setColumnName("Cant");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB2.setColumnName("I");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}</html>"));
        columnBindingB2.setColumnName("Descripción");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB2.setColumnName("P");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty articulo.caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB2.setColumnName("C");
        columnBindingB2.setEditable(false);


        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.receta == true ? '<html>R</html>' : ''}"));
        columnBindingB2.setColumnName("R");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB2.setColumnName("Exis.");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${utilidad}"));
        columnBindingB2.setColumnName("% Util");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB2.setColumnName("% Desc");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        // Only the purchase, unit price and amount columns differ from the base set, reading the
        // mon fields that calcularMonedaIndividual fills.
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monPrecioCompra}"));
        columnBindingB2.setColumnName("Pcio U. Com");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monPrecioCon}"));
        columnBindingB2.setColumnName("Precio U.");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monImporteCon}"));
        columnBindingB2.setColumnName("Importe");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${imagen == true?'SI':'NO'}"));
        columnBindingB2.setColumnName("Img");
        columnBindingB2.setEditable(false);


        //TOTAL
        bindTot = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${total}"), lTotal, BeanProperty.create("text"));
        // A null or unreadable total shows "$ 0.00" instead of leaving the label empty.
        bindTot.setSourceNullValue("$ 0.00");
        bindTot.setSourceUnreadableValue("$ 0.00");
        bindTot.setConverter(monedaConverter);

        bindTot2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monTotal}"), lTotal, BeanProperty.create("text"));
        bindTot2.setSourceNullValue("$ 0.00");
        bindTot2.setSourceUnreadableValue("$ 0.00");
        bindTot2.setConverter(monedaConverter);


        //COMPRA
        bindCom = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${compra}"), lComp, BeanProperty.create("text"));
        bindCom.setSourceNullValue("$ 0.00");
        bindCom.setSourceUnreadableValue("$ 0.00");
        bindCom.setConverter(monedaConverter);

        bindCom2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monCompra}"), lComp, BeanProperty.create("text"));
        bindCom2.setSourceNullValue("$ 0.00");
        bindCom2.setSourceUnreadableValue("$ 0.00");
        bindCom2.setConverter(monedaConverter);


        //DIFERENCIA
        bindDif = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${diferencia}"), lDif, BeanProperty.create("text"));
        bindDif.setSourceNullValue("$ 0.00");
        bindDif.setSourceUnreadableValue("$ 0.00");
        bindDif.setConverter(monedaConverter);

        bindDif2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monDiferencia}"), lDif, BeanProperty.create("text"));
        bindDif2.setSourceNullValue("$ 0.00");
        bindDif2.setSourceUnreadableValue("$ 0.00");
        bindDif2.setConverter(monedaConverter);


        //DESCUENTO
        bindDes = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${descuento}"), lDescuento, BeanProperty.create("text"));
        bindDes.setSourceNullValue("$ 0.00");
        bindDes.setSourceUnreadableValue("$ 0.00");
        bindDes.setConverter(monedaConverter);

        bindDes2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monDescuento}"), lDescuento, BeanProperty.create("text"));
        bindDes2.setSourceNullValue("$ 0.00");
        bindDes2.setSourceUnreadableValue("$ 0.00");
        bindDes2.setConverter(monedaConverter);


        // Caption built from the singular label in Propiedades.properties; it is bound at once and
        // then added, since the group's bind already ran in initComponents.
        Binding bindNumCot = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties, ELProperty.create("${COTIZACION.singular} No."), lNumCot, BeanProperty.create("text"));
        bindNumCot.bind();
        bindingGroup.addBinding(bindNumCot);
        //</editor-fold>
    }

    /**
     * Makes the table and total labels show the currency monId. For id 1 it swaps in the base set
     * when it isn't bound yet; otherwise it swaps in the mon set, or rebinds only the mon labels
     * when that table binding is already active. Each removal and unbind sits in its own try so
     * one failing step doesn't stop the rest. columnSize runs last because binding a table
     * replaces its model and resets the columns.
     */
    private void bindTable(int monId) {
        // monedaCot is non-null here, since setMonedaCot calls this only for a non-null currency.
        monedaConverter = new MonedaConverter(monedaCot.getCaracter(), monedaCot.getAbr());

        if (monId == 1) {
            // When jTableBindingB is already in the group, the whole block is skipped, converter
            // update included.
            if (bindingGroup.getBindings().indexOf(jTableBindingB) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB2) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB2);
                    } catch (Exception ex) {
                    }
                    try {
                        jTableBindingB2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindTot2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDes2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindCom2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindCom2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDif2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDif2.unbind();
                    } catch (Exception ex) {
                    }
                }


                // Each binding is added to the group and bound; the converters are set before the
                // label bindings bind, so the first text already uses the new currency.
                bindingGroup.addBinding(jTableBindingB);
                bindingGroup.addBinding(bindTot);
                bindingGroup.addBinding(bindCom);
                bindingGroup.addBinding(bindDif);
                bindingGroup.addBinding(bindDes);

                jTableBindingB.bind();
                bindTot.setConverter(monedaConverter);
                bindCom.setConverter(monedaConverter);
                bindDif.setConverter(monedaConverter);
                bindDes.setConverter(monedaConverter);
                bindTot.bind();
                bindCom.bind();
                bindDif.bind();
                bindDes.bind();

            }
        } else {
            if (bindingGroup.getBindings().indexOf(jTableBindingB2) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB);
                    } catch (Exception ex) {
                    }
                    try {
                        jTableBindingB.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot);
                    } catch (Exception ex) {
                    }
                    try {
                        bindTot.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDes.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindCom);
                    } catch (Exception ex) {
                    }
                    try {
                        bindCom.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDif);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDif.unbind();
                    } catch (Exception ex) {
                    }
                }


                bindingGroup.addBinding(jTableBindingB2);
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindCom2);
                bindingGroup.addBinding(bindDif2);
                bindingGroup.addBinding(bindDes2);
                bindTot2.setConverter(monedaConverter);
                bindCom2.setConverter(monedaConverter);
                bindDif2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);

                jTableBindingB2.bind();
                bindTot2.bind();
                bindCom2.bind();
                bindDif2.bind();
                bindDes2.bind();
            } else {
                try {
                    bindingGroup.removeBinding(bindTot2);
                } catch (Exception ex) {
                }
                try {
                    bindTot2.unbind();
                } catch (Exception ex) {
                }
                try {
                    bindingGroup.removeBinding(bindDes2);
                } catch (Exception ex) {
                }
                try {
                    bindDes2.unbind();
                } catch (Exception ex) {
                }
                try {
                    bindingGroup.removeBinding(bindCom2);
                } catch (Exception ex) {
                }
                try {
                    bindCom2.unbind();
                } catch (Exception ex) {
                }
                try {
                    bindingGroup.removeBinding(bindDif2);
                } catch (Exception ex) {
                }
                try {
                    bindDif2.unbind();
                } catch (Exception ex) {
                }

                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindCom2);
                bindingGroup.addBinding(bindDif2);
                bindingGroup.addBinding(bindDes2);
                bindTot2.setConverter(monedaConverter);
                bindCom2.setConverter(monedaConverter);
                bindDif2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);

                bindTot2.bind();
                bindCom2.bind();
                bindDif2.bind();
                bindDes2.bind();
            }

        }
        // Applies the widths and the shared renderer again to the columns the rebind created.
        columnSize();
    }
    
    /**
     * Fixes the narrow flag columns I, P, C, R and Img to 21 or 35 pixels, sets preferred widths
     * for the others, then installs miRen on every column. Indexes follow crearBindings' column
     * order.
     */
    private void columnSize() {
        tCotizacion.getColumnModel().getColumn(0).setPreferredWidth(40);
        tCotizacion.getColumnModel().getColumn(1).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(1).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(1).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(2).setPreferredWidth(232);
        tCotizacion.getColumnModel().getColumn(3).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(3).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(3).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(4).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(4).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(4).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(5).setMinWidth(21);
        tCotizacion.getColumnModel().getColumn(5).setPreferredWidth(21);
        tCotizacion.getColumnModel().getColumn(5).setMaxWidth(21);
        tCotizacion.getColumnModel().getColumn(6).setPreferredWidth(40);
        tCotizacion.getColumnModel().getColumn(7).setPreferredWidth(40);
        tCotizacion.getColumnModel().getColumn(8).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(9).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(10).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(11).setPreferredWidth(86);
        tCotizacion.getColumnModel().getColumn(12).setMinWidth(35);
        tCotizacion.getColumnModel().getColumn(12).setPreferredWidth(35);
        tCotizacion.getColumnModel().getColumn(12).setMaxWidth(35);
        
        
        tCotizacion.getColumnModel().getColumn(0).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(1).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(2).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(3).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(4).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(5).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(6).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(7).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(8).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(9).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(10).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(11).setCellRenderer(miRen);
        tCotizacion.getColumnModel().getColumn(12).setCellRenderer(miRen);
    }

    // The action bodies run through the around advice of ActionAspect
    @Action
    public void formato() {
        // Builds the join point from ajc$tjp_0 and passes a closure over this panel to
        // ActionAspect's around advice; every @Action method below uses the same pattern with its
        // own descriptor.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        ActionAspect.aspectOf().around(new FormatoClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }
    
    @Action
    public void formatox() {
        // formatox has no body of its own; formato_aroundBody0 checks its name as a permission to
        // skip authentication.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        ActionAspect.aspectOf().around(new FormatoxClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }
    
    @Action
    public void descuento() {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
        ActionAspect.aspectOf().around(new DescuentoClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void descuentox() {
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this);
        ActionAspect.aspectOf().around(new DescuentoxClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Double-click path for the % Desc and Precio U. columns. It needs the descuento permission,
     * then either descuentox or a successful authentication. Without a selected row it opens the
     * general discount dialog; otherwise it opens the row dialog with the line's normal price with
     * taxes in the active currency and the clicked column's header. Totals are recomputed when
     * abrir returns.
     */
    public void descuentoClick() {
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "descuento")) {
            return;
        }
        // An empty list returns without a message, unlike descuento_aroundBody4.
        if (listaDetalle.isEmpty()) {
            return;
        }
        // The row is read before authentication, so the dialog that may appear doesn't change
        // which line is discounted.
        ren = tCotizacion.getSelectedRow();
        int c = tCotizacion.getSelectedColumn();
        String col = "";
        if (c != -1) {
            col = tCotizacion.getTableHeader().getColumnModel().getColumn(c).getHeaderValue().toString();
        }
        // Users without descuentox must authenticate for descuento; a refused or cancelled dialog
        // ends the action.
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "descuentox") && !DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "descuento", true, getEntityManagerFactory())) {
            return;
        }
        // -1 means no selected row, which sends the user to the general discount.
        if (ren == -1) {
            if (dDesG == null) {
                dDesG = new DDescuentoGeneralCot(getMainFrame(), true, this);
            }
            dDesG.abrir();
            calcularTotales();
            return;
        }
        if (dDes == null) {
            dDes = new DDescuentoCot(getMainFrame(), true, this);
        }
        ArticuloCotizacion ac = listaDetalle.get(ren);
        BigDecimal precioBase = new BigDecimal(0);
        BigDecimal precioMonBase = new BigDecimal(0);
        // Both branches pick the same normal price; only the active currency decides which one is
        // used.
        if(ac.getDetalleCot()!=null){
            if(monedaCot.getMonId() == 1){
                precioBase = ac.getPrecioNorCon();
            }else{
                precioMonBase = ac.getMonPrecioNorCon();
            }
        }else{
            if(monedaCot.getMonId() == 1){
                precioBase = ac.getPrecioNorCon();
            }else{
                precioMonBase = ac.getMonPrecioNorCon(); 
            }
        }
        if (monedaCot.getMonId() == 1) {
            dDes.abrir(ren, precioBase, col);
        } else {
            dDes.abrir(ren, precioMonBase, col);
        }
        calcularTotales();
    }

    @Action
    public void vendedor() {
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this);
        ActionAspect.aspectOf().around(new VendedorClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void checador() {
        JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this);
        ActionAspect.aspectOf().around(new ChecadorClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void bascula() {
        JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this);
        ActionAspect.aspectOf().around(new BasculaClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void importe() {
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this);
        ActionAspect.aspectOf().around(new ImporteClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void importex() {
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this);
        ActionAspect.aspectOf().around(new ImportexClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void fecha() {
        JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this);
        ActionAspect.aspectOf().around(new FechaClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    //metodo para editar el precio de un renglon de la tabla
    public void editarPrecio(int i, BigDecimal pre) {
        // pre is in the quote currency. For the base currency it becomes precioCon directly;
        // otherwise it is multiplied by the exchange rate. Example: pre 10.00, rate 17.50, 2
        // decimals → precioCon 175.00, monPrecioCon 10.00.
        ArticuloCotizacion ac = listaDetalle.get(i);
        // VentaConf id 1 holds the sales settings read throughout; its decimals apply to unit
        // prices, while amounts round to 2.
        int dec = ventaConfController.find(1).getDecimales();
        
        if(monedaCot.getMonId() == 1){
            
        ac.setPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
        // Amount = quantity × new price, rounded to 2; the discount and margin steps below read
        // it.
        ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                
        calcularDescuento(ac);
        calcularUtilidad(ac);
        // Recomputes the mon prices from the new base price, dividing by the rate.
        calcularMonedaIndividual(ac, dec);
        calcularPreciosEImportes(ac);
       
          
        }else{
        //el precio capturado esta en la moneda de la cotizacion y se convierte a precioCon
        BigDecimal pre2 = pre.multiply(monedaCot.getTipoCambio()).setScale( dec, RoundingMode.HALF_UP);
        
        // The converted price is rounded again to the configured decimals before it becomes
        // precioCon.
        ac.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
        ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        
        calcularDescuento(ac);
        calcularUtilidad(ac);
        
        // In a foreign currency the typed price becomes monPrecioCon as entered instead of being
        // divided back from precioCon, so the round trip through the rate doesn't shift it.
        ac.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
        ac.setMonImporteCon(ac.getCantidad().multiply(ac.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        
        calcularPreciosEImportes(ac);
        
                
        }
        calcularTotales();
        List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
        lDet.addAll(listaDetalle);
        // Clearing the old list before setting a copy makes the old and new values unequal, so
        // setListaDetalle's event fires and the table rebinds; an event with two equal lists would
        // be skipped.
        listaDetalle.clear();
        setListaDetalle(lDet);
        tCotizacion.requestFocusInWindow();
        // The rebind drops the selection, so row i is selected again to keep the user on the
        // edited line.
        tCotizacion.getSelectionModel().setSelectionInterval(i, i);
    }

    //metodo para aplicar descuento en tabla
    public void editarDescuento(int i, BigDecimal desc) {
        // desc is a percentage off the normal price with taxes: precioCon = precioNorCon −
        // desc/100 × precioNorCon at the configured decimals. Example: 116.00 at 10 → 104.40; with
        // quantity 3, descTotal 34.80.
        ArticuloCotizacion ac = listaDetalle.get(i);
        int dec = ventaConfController.find(1).getDecimales();
        // Pre-article lines are always discounted. Article lines are discounted only when tipo is
        // 0, the key isn't one of the special keys, and the department isn't restricted for sale;
        // the others keep their price and only get margin and amounts recalculated.
        if(ac.getDetalleCot()==null){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100)).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            ac.setPrecioCon(pre);
            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            // A zero or negative percentage clears descTotal and the stored percentage, so no
            // surcharge is recorded as a discount.
            if(desc.compareTo(BigDecimal.ZERO)>0){
                ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                ac.setDescuentoPorcentaje(desc);
            }else{
                ac.setDescTotal(BigDecimal.ZERO);
                ac.setDescuentoPorcentaje(BigDecimal.ZERO);
            }
                
            
        calcularMonedaIndividual(ac, dec);
        }else if (ac.getArticulo().getTipo() == 0 && !ac.getArticulo().getClave().equals("ARTCOMRPS") && !ac.getArticulo().getClave().equals("ARTMONPTS") && !ac.getArticulo().getClave().contains("ARTNCR") &&  !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento()) ){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100)).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            ac.setPrecioCon(pre);
            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            if(desc.compareTo(BigDecimal.ZERO)>0){
                ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                ac.setDescuentoPorcentaje(desc);
            }else{
                ac.setDescTotal(BigDecimal.ZERO);
                ac.setDescuentoPorcentaje(BigDecimal.ZERO);
            }
            
                
    
        calcularMonedaIndividual(ac, dec);
       }
      calcularUtilidad(ac);
       calcularPreciosEImportes(ac);
       calcularTotales();

       List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
       lDet.addAll(listaDetalle);
       listaDetalle.clear();
       setListaDetalle(lDet);
       // Focus goes back to tfClave, unlike editarPrecio, which keeps the row selected.
       tfClave.requestFocusInWindow();
               
    }

    //metodo aplicador de descuento general
    public void aplicarDescuentoGeneral(BigDecimal desc) {
       
       // Applies editarDescuento's rule to every qualifying line, always starting from the normal
       // price, so applying 0 brings back normal prices; cambiarTotal_aroundBody74 relies on that
       // by applying 0 first.
       int dec = ventaConfController.find(1).getDecimales();
       for (ArticuloCotizacion ac : listaDetalle) {
        if(ac.getDetalleCot()==null){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100)).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            ac.setPrecioCon(pre);
            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            if(desc.compareTo(BigDecimal.ZERO)>0){
                ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                ac.setDescuentoPorcentaje(desc);
            }else{
                ac.setDescTotal(BigDecimal.ZERO);
                ac.setDescuentoPorcentaje(BigDecimal.ZERO);
            }
                
        calcularMonedaIndividual(ac, dec);
        calcularUtilidad(ac);
        
       }else{
        if (ac.getArticulo().getTipo() == 0 && !ac.getArticulo().getClave().equals("ARTCOMRPS") && !ac.getArticulo().getClave().equals("ARTMONPTS") && !ac.getArticulo().getClave().contains("ARTNCR") &&  !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento()) ){
        BigDecimal pre = ac.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100)).multiply(ac.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
                       ac.setPrecioCon(pre);
                       ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                       if(desc.compareTo(BigDecimal.ZERO)>0){
                           ac.setDescTotal(ac.getCantidad().multiply(ac.getPrecioNorCon().subtract(ac.getPrecioCon())));
                           ac.setDescuentoPorcentaje(desc);
                       }else{
                           ac.setDescTotal(BigDecimal.ZERO);
                           ac.setDescuentoPorcentaje(BigDecimal.ZERO);
                       }
                           
                       
               
        calcularMonedaIndividual(ac, dec);
       calcularUtilidad(ac);
       }
       }
       }
       
       calcularTotales();

       List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
       lDet.addAll(listaDetalle);
       listaDetalle.clear();
       setListaDetalle(lDet);
       tfClave.requestFocusInWindow();
    }

    /**
     * Derives quote-currency values: unit sale and purchase prices are divided by the exchange
     * rate at dec decimals, and the amount is quantity × new mon price, unrounded. Example:
     * precioCon 116.00, rate 20, dec 2, quantity 3 → 5.80 and 17.40. A zero rate throws
     * ArithmeticException.
     */
    private void calcularMonedaIndividual(ArticuloCotizacion ac, int dec) {
       
        ac.setMonPrecioCon(ac.getPrecioCon().divide(monedaCot.getTipoCambio(), dec, RoundingMode.HALF_UP));
        ac.setMonImporteCon(ac.getCantidad().multiply(ac.getMonPrecioCon()));
        ac.setMonPrecioCompra(ac.getPrecioCompra().divide(monedaCot.getTipoCambio(),dec, RoundingMode.HALF_UP));
        
        
        
    }

 
    @Action
    public void nuevo() {
        // The body, nuevo_aroundBody20, creates, persists and opens the quotation.
        JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
        ActionAspect.aspectOf().around(new NuevoClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

   // Each action runs its body through the around advice of ActionAspect.
   @Action
   public void abrir() {
      // The body, abrir_aroundBody22, opens the search dialog, which gets this panel as its
      // ICotizacion.
      JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this);
      ActionAspect.aspectOf().around(new AbrirClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void guardar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this);
      ActionAspect.aspectOf().around(new GuardarClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void excel() {
      JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this);
      ActionAspect.aspectOf().around(new ExcelClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void previa() {
      JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this);
      ActionAspect.aspectOf().around(new PreviaClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void imprimir() {
      JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
      ActionAspect.aspectOf().around(new ImprimirClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void cerrar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this);
      ActionAspect.aspectOf().around(new CerrarClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   /**
    * Saves the quotation of the selected tab, removes its button and its entry in
    * listaCotizaciones, clears the panel, and clicks the first remaining tab so it becomes
    * current. getComponents returns a copy, so removing a child inside the loop doesn't disturb
    * it.
    */
   @Override
   public void cerrarCotizacion(){
      for (Component com : pCot.getComponents()) {
         JToggleButtonC btc = ((JToggleButtonC) com);
         if(btc.isSelected()){
            guardarCotizacion();
            pCot.remove(com);
            listaCotizaciones.remove(btc.getCotizacion());
            pCot.updateUI();
            // Clears client, date, lines and seller, so the click below loads into an empty panel
            // and its save step finds nothing to save.
            setCotizacion(null);
            if(pCot.getComponentCount()>0){
               JToggleButtonC btcs = (JToggleButtonC)pCot.getComponent(0);
               // doClick runs the listener set in abrirCotizacion, which loads that tab's
               // quotation.
               btcs.doClick();
            }
            break;
         }
      }
      // With no selected line left, the discount and quantity paths take their general branches
      // until a row is picked.
      ren = -1;
      calcularTotales();
   }

   @Action
   public void buscar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this);
      ActionAspect.aspectOf().around(new BuscarClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void prearticulo() {
      JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this);
      ActionAspect.aspectOf().around(new PrearticuloClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void email() {
      JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this);
      ActionAspect.aspectOf().around(new EmailClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   /**
    * Returns true, after telling the user, when row r is an article line whose department
    * articuloController.restringirArticulo flags; pre-article lines never block. Callers stop the
    * action on true.
    */
   private boolean revisarRestriccion(int r) {
      DetalleCot dc = listaDetalle.get(r).getDetalleCot();
      if (dc != null) {
         Articulo a = dc.getArticulo();
         if (articuloController.restringirArticulo(a.getCategoria().getDepartamento())) {
            JOptionPane.showMessageDialog(getMainFrame(),
                    "Esta función está deshabilitada para artículos restringidos", "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return true;
         }
      }
      return false;
   }

   /**
    * Right-click action on a quotation tab. With the mail window open it builds that quotation's
    * PDF report and adds it as an attachment; otherwise it runs the email action, which opens the
    * mail window.
    */
   public void adjuntarCotizacion(JToggleButtonC btc){
      if(!LazyElement.tienePermiso(PCotizacion.class.getName(), "email")){
         return;
      }
      if(!cotizacionAbierta()){
         return;
      }
      // The clicked button's quotation is shown first, as a click on it does, so the report is
      // built from that quotation and its own figures.
      btc.doClick();
      // The save refreshes impuestos and descuentoSin, which go into the report.
      guardarCotizacion();
      if(PUsuarios.fEMail.isVisible()){
         Date historial = historialController.getHistorial("Cotizacion", cotizacion.getCotId(), 0).getFecha();
         Reporte r = FormatoCotizacion.obtenerCotizacion(cotizacion, monedaCot, ventaConfController.find(1).getCotFirmaVen(), 
                  ventaConfController.find(1).getDecimales(), impuestos, descuentoSin, getEntityManagerFactory().createEntityManager(), historial);
         // The attachment is named with the singular label and the tab's quotation id.
         ArchivoAdjunto aa = new ArchivoAdjunto(Propiedades.properties.COTIZACION.getSingular() + " " + btc.getCotizacion().getCotId() + ".pdf", r.getIsRep(), r.getHashMap());
         PUsuarios.fEMail.agregarArchivoAdjunto(aa);
      }
      else{
         email();
      }
   }

   @Action
   public void cantidad() {
      JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this);
      ActionAspect.aspectOf().around(new CantidadClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void arapido() {
      JoinPoint point = Factory.makeJP(ajc$tjp_21, this, this);
      ActionAspect.aspectOf().around(new ArapidoClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void eliminar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
      ActionAspect.aspectOf().around(new EliminarClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void utilidad() {
      JoinPoint point = Factory.makeJP(ajc$tjp_23, this, this);
      ActionAspect.aspectOf().around(new UtilidadClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void precio() {
      JoinPoint point = Factory.makeJP(ajc$tjp_24, this, this);
      ActionAspect.aspectOf().around(new PrecioClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void remover() {
      JoinPoint point = Factory.makeJP(ajc$tjp_25, this, this);
      ActionAspect.aspectOf().around(new RemoverClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void removerx() {
      JoinPoint point = Factory.makeJP(ajc$tjp_26, this, this);
      ActionAspect.aspectOf().around(new RemoverxClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void editar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_27, this, this);
      ActionAspect.aspectOf().around(new EditarClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void cliente() {
      JoinPoint point = Factory.makeJP(ajc$tjp_28, this, this);
      ActionAspect.aspectOf().around(new ClienteClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void clonar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_29, this, this);
      ActionAspect.aspectOf().around(new ClonarClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void mostrarUtilidad() {
      JoinPoint point = Factory.makeJP(ajc$tjp_30, this, this);
      ActionAspect.aspectOf().around(new MostrarUtilidadClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void imagen() {
      JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this);
      ActionAspect.aspectOf().around(new ImagenClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
   }

   /**
    * Deletes the line's tax rows and then the line itself with native SQL in one transaction,
    * keyed by its DetalleCotPK, and drops the entity from cotizacion's list. Failures are logged
    * and not rethrown.
    */
   private void eliminarAjustePorRedondeo(ArticuloCotizacion ac, EntityManager em) {
      try {
         em.getTransaction().begin();
         String delImp = "DELETE FROM detalleCotImpuesto WHERE cot_id = ?1 AND art_id = ?2";
         Query qImp = em.createNativeQuery(delImp);
         qImp.setParameter(1, ac.getDetalleCot().getDetalleCotPK().getCotId());
         qImp.setParameter(2, ac.getDetalleCot().getDetalleCotPK().getArtId());
         qImp.executeUpdate();
         cotizacion.getDetalleCotList().remove(ac.getDetalleCot());
         String del = "DELETE FROM detalleCot WHERE cot_id = ?1 AND art_id = ?2";
         Query q = em.createNativeQuery(del);
         q.setParameter(1, ac.getDetalleCot().getDetalleCotPK().getCotId());
         q.setParameter(2, ac.getDetalleCot().getDetalleCotPK().getArtId());
         q.executeUpdate();
         cotizacion.getDetalleCotList().remove(ac.getDetalleCot());
         em.getTransaction().commit();
      } catch (Exception ex) {
         Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
      }
   }

    /**
     * Guarda la cotizacion: arma los impuestos, suma los importes de los articulos
     * y agrega un ajuste por redondeo cuando el total no cuadra.
     */
    public void guardarCotizacion() {
        if (cotizacion != null) {
            // The controller's EntityManager is used for the whole save and closed after the final
            // commit.
            EntityManager em = cotizacionController.getEntityManager();
            if (em != null) {
                //INICIO DE PROCESO
                //LIMPIAR LA LISTA DE ARTICULOS
                cotizacion.getDetalleCotList().clear();
                // Both detail lists are emptied and refilled in table order from listaDetalle, so
                // the merged entity matches the screen.
                cotizacion.getDetalleCotPreList().clear();

                // ord numbers the lines from 1 in table order and is stored as each line's orden;
                // setCotizacion sorts by it when loading.
                int ord = 1;
                BigDecimal subtotalSin = BigDecimal.ZERO;
                BigDecimal subtotalNorSin = BigDecimal.ZERO;
                BigDecimal subtotalNorCon = BigDecimal.ZERO;

                //PROCESO DE OBTENCIÓN DE IMPUESTOS
                impuestoController.updateListaImpuestosActivos();
                // One CotizacionImp per active tax, at the same index as in lImp, so a line's tax
                // is found through lImp.indexOf.
                List<Impuesto> lImp = impuestoController.getListaImpuestosActivos();
                List<CotizacionImp> cImp = new ArrayList<>();
                for (Impuesto i : lImp) {
                    CotizacionImp ci = new CotizacionImp(new CotizacionImpPK(cotizacion.getCotId(), i.getImpId()), BigDecimal.ZERO, BigDecimal.ZERO, i.getTras(), i.getOrden());
                    ci.setCotizacion(cotizacion);
                    ci.setImpuesto(i);
                    ci.setTotal(BigDecimal.ZERO);
                    ci.setSubtotal(BigDecimal.ZERO);

                    // The mon fields start at zero only for a foreign currency, the only case that
                    // fills them.
                    if (monedaCot.getMonId() != 1) {
                        ci.setMonTotal(BigDecimal.ZERO);
                        ci.setMonSubtotal(BigDecimal.ZERO);
                    }
                    cImp.add(ci);
                }

                /*Eliminar el articulo de Redondeo*/
                DetalleCot redondeo = null;
                // Reads the stored quotation and removes any saved line for article id 1, so the
                // rounding line is always rebuilt from the current figures.
                Optional<DetalleCot> detalleAjuste = cotizacionController.find(cotizacion.getCotId()).getDetalleCotList().stream().filter(dc -> dc.getArticulo().getArtId() == 1).findFirst();
                if (detalleAjuste.isPresent()) {
                    redondeo = detalleAjuste.get();
                    eliminarAjustePorRedondeo(new ArticuloCotizacion(redondeo), em);
                    // Cleared so the persist branch further down, not merge, stores the new
                    // rounding line.
                    redondeo = null;
                }

                //PROCESO DE RECORRIDO
                //ARTICULOS COTIZADOS
                for (ArticuloCotizacion ac : listaDetalle) {
                    // Each line is recalculated before summing, so the subtotals and tax bases use
                    // current values.
                    calcularPreciosEImportes(ac);

                    //Primero cargar el articulo a la lista de cotizacion
                    List<Impuesto> li = ac.getImpuestoList();
                    if (ac.getDetalleCot() != null) {
                        cotizacion.getDetalleCotList().add(ac.getDetalleCot());
                        ac.getDetalleCot().setOrden(ord);

                        for (Impuesto imp : li) {
                            try {
                                // indexOf gives -1 for a tax that is no longer active;
                                // cImp.get(-1) then throws, the message is shown and the exception
                                // is rethrown, which ends the save before the main transaction
                                // begins.
                                int i = lImp.indexOf(imp);
                                CotizacionImp ci = cImp.get(i);

                                // Non-letters are stripped and case is ignored, so "I.V.A." and
                                // "IVA 16%" both count as IVA.
                                String nomImp = ci.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                                if (nomImp.equalsIgnoreCase("IVA")) {
                                    // For IVA the base comes from calc.calcularSubtotalDeIVA,
                                    // which also receives the line's IEPS flag and quota; other
                                    // taxes use the amount without taxes as it is.
                                    ci.setSubtotal((ci.getSubtotal().add(calc.calcularSubtotalDeIVA(ac.getImporteSin(), li, ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), 2))));
                                } else {
                                    ci.setSubtotal((ci.getSubtotal().add(ac.getImporteSin())));
                                }

                                if (monedaCot.getMonId() != 1) {
                                    if (nomImp.equalsIgnoreCase("IVA")) {
                                        // In the quote currency the IEPS quota is first divided by
                                        // the exchange rate at 6 decimals.
                                        ci.setMonSubtotal((ci.getMonSubtotal().add(calc.calcularSubtotalDeIVA(ac.getMonImporteSin(), li, ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps().divide(monedaCot.getTipoCambio(), 6, RoundingMode.HALF_UP), 2))));
                                    } else {
                                        ci.setMonSubtotal((ci.getMonSubtotal().add(ac.getMonImporteSin())));
                                    }
                                }
                            } catch (Exception ex) {
                                JOptionPane.showMessageDialog(getMainFrame(), "Verifica los impuestos inactivos que estén en uso por alguno de los artículos de la lista de venta", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                throw ex;
                            }
                        }

                        // Lines with IEPS active get the quota added to their prices without
                        // taxes, and their amounts are recomputed.
                        if (ac.getIepsActivo()) {
                            ac.setPrecioSin(ac.getPrecioSin().add(ac.getArticulo().getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                            ac.setPrecioNorSin(ac.getPrecioNorSin().add(ac.getArticulo().getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                            // Rounding steps down one place at a time: 2.004449 → 2.00445 → 2.0045
                            // → 2.005 → 2.01, while a direct rounding to 2 would give 2.00.
                            ac.setImporteSin(ac.getPrecioSin().multiply(ac.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            ac.setImporteNorSin(ac.getPrecioNorSin().multiply(ac.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));

                            if (monedaCot.getMonId() != 1) {
                                ac.setMonPrecioSin(ac.getMonPrecioSin().add(ac.getArticulo().getCuotaIeps().divide(monedaCot.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP));
                                ac.setMonPrecioNorSin(ac.getMonPrecioNorSin().add(ac.getArticulo().getCuotaIeps().divide(monedaCot.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP));
                                ac.setMonImporteSin(ac.getMonPrecioSin().multiply(ac.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                                ac.setMonImporteNorSin(ac.getMonPrecioNorSin().multiply(ac.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            }
                        }

                        ac.getImporteCon().compareTo(ac.getImporteNorCon());

                        if (monedaCot.getMonId() != 1) {
                            ac.getMonImporteCon().compareTo(ac.getMonImporteNorCon());
                        }

                        // Subtotals sum the amounts without taxes, the normal ones without taxes
                        // and the normal ones with taxes, used later for the stored subtotal.
                        subtotalSin = subtotalSin.add(ac.getImporteSin());
                        subtotalNorSin = subtotalNorSin.add(ac.getImporteNorSin());
                        subtotalNorCon = subtotalNorCon.add(ac.getImporteNorCon());
                    } else if (ac.getDetalleCotPre() != null) {
                        ac.getDetalleCotPre().setOrden(ord);
                        subtotalSin = subtotalSin.add(ac.getImporteSin());
                        subtotalNorSin = subtotalNorSin.add(ac.getImporteNorSin());
                        subtotalNorCon = subtotalNorCon.add(ac.getImporteNorCon());

                        for (Impuesto imp : li) {
                            try {
                                int i = lImp.indexOf(imp);
                                CotizacionImp ci = cImp.get(i);

                                String nomImp = ci.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");

                                if (nomImp.equalsIgnoreCase("IVA")) {
                                    ci.setSubtotal((ci.getSubtotal().add(calc.calcularSubtotalDeIVA(ac.getImporteSin(), li, ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), 2))));
                                } else {
                                    ci.setSubtotal((ci.getSubtotal().add(ac.getImporteSin())));
                                }

                                if (monedaCot.getMonId() != 1) {
                                    if (nomImp.equalsIgnoreCase("IVA")) {
                                        ci.setMonSubtotal((ci.getMonSubtotal().add(calc.calcularSubtotalDeIVA(ac.getMonImporteSin(), li, ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps().divide(monedaCot.getTipoCambio(), 6, RoundingMode.HALF_UP), 2))));
                                    } else {
                                        ci.setMonSubtotal((ci.getMonSubtotal().add(ac.getMonImporteSin())));
                                    }
                                }
                            } catch (Exception ex) {
                                JOptionPane.showMessageDialog(getMainFrame(), "Verifica los impuestos inactivos que estén en uso por alguno de los artículos de la lista de venta", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                throw ex;
                            }
                        }

                        // Added last, after its taxes are counted, in the same ord order as the
                        // table.
                        cotizacion.getDetalleCotPreList().add(ac.getDetalleCotPre());
                    }
                    ord++;
                }

                BigDecimal dif = BigDecimal.ZERO;
                BigDecimal monDif = BigDecimal.ZERO;
                // Reset for this save and rebuilt from the tax rows below.
                impuestos = BigDecimal.ZERO;

                //Calcular la sumatoria de los impuestos 
                for (CotizacionImp ci : cImp) {
                    // Transferred taxes add to dif. Retained ones subtract only when the client
                    // has retener; otherwise their total is zero.
                    if (ci.getImpuesto().getTras()) {
                        dif = dif.add(calc.calcularImpuestoSin(ci.getSubtotal(), ci.getImpuesto()));
                        ci.setTotal(calc.calcularImpuestoSin(ci.getSubtotal(), ci.getImpuesto()));
                    } else {
                        if (cliente.getRetener()) {
                            dif = dif.subtract(calc.calcularImpuestoSin(ci.getSubtotal(), ci.getImpuesto()));
                            ci.setTotal(calc.calcularImpuestoSin(ci.getSubtotal(), ci.getImpuesto()));
                        } else {
                            ci.setTotal(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP));
                        }
                    }

                    if (monedaCot.getMonId() != 1) {
                        if (ci.getImpuesto().getTras()) {
                            monDif = monDif.add(calc.calcularImpuestoSin(ci.getMonSubtotal(), ci.getImpuesto()));
                            ci.setMonTotal(calc.calcularImpuestoSin(ci.getMonSubtotal(), ci.getImpuesto()));
                        } else {
                            if (cliente.getRetener()) {
                                monDif = monDif.subtract(calc.calcularImpuestoSin(ci.getMonSubtotal(), ci.getImpuesto()));
                                ci.setMonTotal(calc.calcularImpuestoSin(ci.getMonSubtotal(), ci.getImpuesto()));
                            } else {
                                ci.setMonTotal(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP));
                            }
                        }
                    }

                    // Base currency: only transferred taxes count in impuestos. Foreign currency:
                    // every tax's monTotal counts, retained ones included.
                    if (monedaCot.getMonId() == 1) {
                        if (ci.getImpuesto().getTras()) {
                            impuestos = impuestos.add(ci.getTotal());
                        }
                    } else {
                        impuestos = impuestos.add(ci.getMonTotal());
                    }
                    System.out.println("CIMP: " + ci.getImpuesto().getNombre() + " " + ci.getTotal());
                }

                // Replaces the quotation's tax rows with the rows just computed, so the merge
                // below writes them.
                cotizacion.setCotizacionImpList(cImp);

                // Main transaction: the merge, the history entry, the rounding line and the
                // subtotal update are committed together.
                em.getTransaction().begin();
                em.merge(cotizacion);

                // eliminar_aroundBody44 sets status -1; such saves get history code 2 and all
                // others code 1.
                if (cotizacion.getStatus() == -1) {
                    HistorialAuxiliar.historialController.createHistorial(2, Cotizacion.class.getSimpleName(), cotizacion.getCotId(), em);
                } else {
                    HistorialAuxiliar.historialController.createHistorial(1, Cotizacion.class.getSimpleName(), cotizacion.getCotId(), em);
                }

                //Calcular Desface de la cotizacion
                System.out.println("Total: " + cotizacion.getTotal());
                System.out.println("Subtotal: " + subtotalSin.setScale(2, RoundingMode.HALF_UP));
                System.out.println("Dif: " + dif);
                System.out.println("MonDif: " + monDif);

                // dif = stored total − (taxes + subtotal without taxes rounded to 2). Example:
                // total 116.01, subtotal 100.00, taxes 16.00 → dif 0.01, which becomes a rounding
                // charge.
                dif = (cotizacion.getTotal()).subtract(dif.add(subtotalSin.setScale(2, RoundingMode.HALF_UP)));
                monDif = (cotizacion.getMonTotal()).subtract(monDif.add(subtotalSin.setScale(2, RoundingMode.HALF_UP)));

                System.out.println("*MonDif: " + monDif);
                //si existe diferencia entonces añadir ajuste en Cotizacion

                System.out.println("DIFF: " + dif);
                // A rounding line is added only for a non-zero difference and when the quotation
                // shows prices broken down.
                if ((dif.setScale(2)).compareTo(BigDecimal.ZERO) != 0 && cotizacion.getDesglosado()) {
                    //BUSCAR EL ARTICULO DE AJUSTE POR REDONDEO
                    VentaConf conf = ventaConfController.find(1);
                    // The adjustment article is looked up by key; when it doesn't exist, no
                    // rounding line is written.
                    Articulo a = articuloController.buscarArticuloEliminado("AJXRED1", 3);

                    if (a != null) {
                        DetalleCot dc = null;

                        // The adjustment takes only IVA among the transferred taxes that ended
                        // with a non-zero total.
                        List<Impuesto> lAjImp = new ArrayList<>();
                        for (CotizacionImp ci : cImp) {
                            System.out.println("Iterar Impuestos: " + ci.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", ""));
                            if (ci.getImpuesto().getTras() && ci.getTotal().compareTo(BigDecimal.ZERO) != 0) {
                                String nomImp = ci.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                                if (nomImp.equalsIgnoreCase("IVA")) {
                                    lAjImp.add(ci.getImpuesto());
                                }
                            }
                        }
                        a.setImpuestoList(lAjImp);

                        // The price without taxes of the difference is computed against every
                        // active tax in lImp.
                        BigDecimal preSin = calc.calcularPrecioSinImpuestos(dif, lImp, false, BigDecimal.ZERO, 2);
                        System.out.println("Presin: " + preSin);

                        // When removing taxes changes the amount, the line is split into preSin
                        // plus its tax share; otherwise the whole difference becomes a line
                        // without taxes.
                        if (preSin.compareTo(dif) != 0) {
                            System.out.println("Into the IF");
                            dc = new DetalleCot(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", BigDecimal.ZERO, dif, dif, dif, dif, utilidad, descuento, total, ord);
                            dc.setPrecioSin(preSin);
                            dc.setPrecioCon(dif);
                            dc.setPrecioNorSin(preSin);
                            dc.setPrecioNorCon(dif);
                            BigDecimal iCal = BigDecimal.ZERO;
                            for (CotizacionImp ci : cImp) {
                                if (a.getImpuestoList().indexOf(ci.getImpuesto()) != -1) {
                                    // Each tax share of preSin is added to that tax's total and to
                                    // impuestos, and preSin to its subtotal.
                                    iCal = iCal.add(calc.calcularImpuestoSin(preSin, (ci.getImpuesto())));
                                    System.out.println("ICal: " + iCal);
                                    ci.setTotal(ci.getTotal().add(calc.calcularImpuestoSin(preSin, (ci.getImpuesto()))));
                                    System.out.println("ITOTAL: " + ci.getTotal());
                                    // impuestos keeps the sum of the loop above plus this share;
                                    // the share changes no monTotal.
                                    if (monedaCot.getMonId() == 1) {
                                        impuestos = impuestos.add(calc.calcularImpuestoSin(preSin, (ci.getImpuesto())));
                                    }
                                    ci.setSubtotal(ci.getSubtotal().add(preSin));
                                }
                            }

                            // Any remainder between preSin plus its taxes and dif goes onto the
                            // first IVA row, so the tax rows add up to the difference.
                            if ((preSin.add(iCal)).compareTo(dif) != 0 && !lAjImp.isEmpty()) {
                                Impuesto imp = lAjImp.get(0);
                                for (CotizacionImp ci : cImp) {
                                    if (ci.getImpuesto().equals(imp)) {
                                        ci.setTotal(ci.getTotal().add(dif.subtract((preSin.add(iCal))).setScale(2, RoundingMode.HALF_UP)));
                                        if (monedaCot.getMonId() == 1) {
                                            impuestos = impuestos.add(dif.subtract((preSin.add(iCal))).setScale(2, RoundingMode.HALF_UP));
                                        }
                                        System.out.println("Add Ajuste IMP: Tot." + ci.getMonTotal() + " Dif:" + dif.subtract((preSin.add(iCal))));
                                    }
                                }
                            }
                        } else {
                            System.out.println("Into the ELSE");
                            dc = new DetalleCot(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", BigDecimal.ZERO, dif, dif, dif, dif, utilidad, dif, dif, ord);
                            dc.setPrecioSin(dif);
                            dc.setPrecioCon(dif);
                            dc.setPrecioNorSin(dif);
                            dc.setPrecioNorCon(dif);
                            for (CotizacionImp ci : cImp) {
                                if (a.getImpuestoList().indexOf(ci.getImpuesto()) != -1) {
                                    ci.setSubtotal(ci.getSubtotal().add(preSin));
                                }
                            }
                        }

                        // A negative difference is labelled as a rounding discount and a positive
                        // one as a rounding charge.
                        if (dif.compareTo(BigDecimal.ZERO) == -1) {
                            dc.setDescripcion("DESCUENTO POR REDONDEO");
                        } else {
                            dc.setDescripcion("CARGO POR REDONDEO");
                        }

                        dc.setArticulo(a);
                        dc.setCotizacion(cotizacion);
                        // The key is the quotation id plus the adjustment article id, the same
                        // pair that setCotizacion and the next save look for.
                        dc.setDetalleCotPK(new DetalleCotPK(cotizacion.getCotId(), a.getArtId()));

                        calcularMonedaIndividual(new ArticuloCotizacion(dc), ventaConfController.find(1).getDecimales());//Calcular valores
                        calcularPreciosEImportes(new ArticuloCotizacion(dc));//Calcular Cantidades
                        // redondeo was reset to null above, so the new line is persisted.
                        if (redondeo != null) {
                            em.merge(dc);
                        } else {
                            em.persist(dc);
                        }
                        // The adjustment's share of the taxes went into cImp after the quotation was merged.
                        cImp.forEach(em::merge);

                        System.out.println("Subtotal Final: " + subtotalSin);
                        System.out.println("Presin FINAL: " + preSin);
                        // The stored subtotal includes preSin; the base chosen depends on whether
                        // the discount is shown and prices are broken down.
                        if (cotizacion.getMosDescuento() && cotizacion.getDescuento().compareTo(BigDecimal.ZERO) != 0) {
                            if (cotizacion.getDesglosado()) {
                                cotizacion.setSubtotal(subtotalNorSin.add(preSin));
                            } else {
                                cotizacion.setSubtotal(subtotalNorCon.add(preSin));
                            }
                        } else {
                            cotizacion.setSubtotal(subtotalSin.add(preSin));
                        }
                    }
                } else {
                    System.out.println("SIN CARGO POR REDONDEO");
                }
                // Writes the subtotal inside the same transaction, so it is committed with the
                // rest.
                cotizacionController.actualizarSubtotal(cotizacion.getCotId(), cotizacion.getSubtotal(), em);

                em.getTransaction().commit();
                // Closes the controller's EntityManager; the next save asks the controller again.
                em.close();
            }
        }
    }

    /**
     * Parses tfClave: "q*key" adds q units, "amount/key" converts the amount into a quantity, a
     * 13-digit code starting with a configured scale prefix carries key plus weight or amount, and
     * anything else is a plain key for one unit. An unknown key opens the article selector
     * prefilled with the text, when the buscar action is allowed.
     */
    public void buscarArticulo() {
        if(!cotizacionAbierta()) return;
        if (cliente == null) {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un cliente para poder asignarle artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String clave = tfClave.getText().trim();
        if (!clave.equals("")) {
            // "2.5*ABC" gives ["2.5", "ABC"] and type CANT. Otherwise the text is split on the
            // first / only, so "150/A/B" gives amount 150 and key "A/B" with type IMPO.
            String[] c = clave.split("\\*");
            String tipo = "";
            if (c.length == 2) {
                clave = c[1];
                tipo = "CANT";
            } else {
                // A limit of 2 keeps any further slashes inside the key.
                c = clave.split("/", 2);
                if (c.length == 2) {
                    clave = c[1];
                    tipo = "IMPO";
                }
            }
            // Only 13-character codes not already split, starting with the prefix. pos skips one
            // prefix character below 10, two otherwise. With antecede the key comes first; the
            // value digits over 1000 become the quantity. Example: prefix 2, posCla 5, posPI 5,
            // code 2123450012503 → key 12345, quantity 0.125.
            if (c.length != 2 && PPerifericos.codBas0.getActivo() && clave.length() == 13 && clave.startsWith(PPerifericos.codBas0.getInicio()+"") ) {
                int pos = PPerifericos.codBas0.getInicio() < 10 ? 1 : 2;
                c = new String[]{"", ""};
                if (PPerifericos.codBas0.getAntecede()) {
                    c[1] = clave.substring(pos, pos + PPerifericos.codBas0.getPosCla());
                } else {
                    c[1] = clave.substring(pos + PPerifericos.codBas0.getPosPI(), pos + PPerifericos.codBas0.getPosPI() + PPerifericos.codBas0.getPosCla());
                }
                // When the embedded key isn't an article, c goes back to the whole code as one
                // element, and the code is then looked up as a plain key.
                Articulo a = articuloController.buscarArticulo(c[1], 3);
                if (a == null) {
                    c = new String[]{clave};
                } else {
                    try {
                        if (PPerifericos.codBas0.getAntecede()) {
                            c[0] = new BigDecimal(clave.substring(pos + PPerifericos.codBas0.getPosCla(), pos + PPerifericos.codBas0.getPosCla() + PPerifericos.codBas0.getPosPI())).divide(new BigDecimal("1000")).toString();
                        } else {
                            c[0] = new BigDecimal(clave.substring(pos, pos + PPerifericos.codBas0.getPosPI())).divide(new BigDecimal("1000")).toString();
                        }
                        tipo = "CANT";
                        clave = c[1];
                    } catch (Exception e) {
                        c = new String[]{clave};
                    }
                }
            }
            // Second barcode setting, tried only when the first gave no pair; its value is divided
            // by 100 and read as an amount, so digits 01550 mean 15.50.
            if (c.length != 2 && PPerifericos.codBas1.getActivo() && clave.length() == 13 && clave.startsWith(PPerifericos.codBas1.getInicio()+"") ) {
                int pos = PPerifericos.codBas1.getInicio() < 10 ? 1 : 2;
                c = new String[]{"", ""};
                if (PPerifericos.codBas1.getAntecede()) {
                    c[1] = clave.substring(pos, pos + PPerifericos.codBas1.getPosCla());
                } else {
                    c[1] = clave.substring(pos + PPerifericos.codBas1.getPosPI(), pos + PPerifericos.codBas1.getPosPI() + PPerifericos.codBas1.getPosCla());
                }
                Articulo a = articuloController.buscarArticulo(c[1], 3);
                if (a == null) {
                    c = new String[]{clave};
                } else {
                    try {
                        if (PPerifericos.codBas1.getAntecede()) {
                            c[0] = new BigDecimal(clave.substring(pos + PPerifericos.codBas1.getPosCla(), pos + PPerifericos.codBas1.getPosCla() + PPerifericos.codBas1.getPosPI())).divide(new BigDecimal("100")).toString();
                        } else {
                            c[0] = new BigDecimal(clave.substring(pos, pos + PPerifericos.codBas1.getPosPI())).divide(new BigDecimal("100")).toString();
                        }
                        tipo = "IMPO";
                        clave = c[1];
                    } catch (Exception e) {
                        c = new String[]{clave};
                    }
                }
            }

            // clave is now the embedded or split key, or the whole text for a plain entry.
            Articulo a = articuloController.buscarArticulo(clave, 3);
            if (a != null) {
                if (c.length == 2) {
                    if (tipo.equals("CANT")) {
                        try {
                            BigDecimal cant = new BigDecimal(c[0]);
                            // A negative quantity is dropped silently unless the cantidad action
                            // is allowed.
                            if (cant.compareTo(BigDecimal.ZERO) == -1 && getListaAcciones().indexOf("cantidad") == -1) {
                                return;
                            }
                            // A fractional quantity for a non-bulk article is refused unless
                            // VentaConf allows bulk sales; 1.50 strips to scale 1 and is refused,
                            // 2.00 strips to scale 0 and passes.
                            if (!ventaConfController.find(1).getVentaGranel() && !a.getGranel() && (cant.stripTrailingZeros()).scale() > 0) {
                                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), ventaConfController.find(1).getDecimales()), cant, false, null, null);
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(getMainFrame(), "Cantidad incorrecta", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }
                        tfClave.requestFocusInWindow();
                        return;
                    } else if (tipo.equals("IMPO")) {
                        try {
                            BigDecimal imp = new BigDecimal(c[0]);
                            ArticuloAuxiliar aa = new ArticuloAuxiliar(a, cliente.getPrecio(), ventaConfController.find(1).getDecimales());
                            BigDecimal cant = BigDecimal.ZERO;
                            if (monedaCot.getMonId() == 1) {
                                // Amount divided by the selected price at 4 decimals: 150.00 at
                                // 37.50 gives 4.0000.
                                cant = imp.divide(aa.getPrecioSel(), 4, RoundingMode.HALF_UP);
                            } else {
                                // In a foreign currency the price is first converted by the rate:
                                // amount 10, price 200, rate 20 → 10.00 per unit → 1.0000.
                                cant = (imp.divide(aa.getPrecioSel().divide(monedaCot.getTipoCambio(), ventaConfController.find(1).getDecimales(), RoundingMode.HALF_UP), 4, RoundingMode.HALF_UP));
                            }
                            if (!ventaConfController.find(1).getVentaGranel() && !a.getGranel() && (cant.stripTrailingZeros()).scale() > 0) {
                                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), ventaConfController.find(1).getDecimales()), cant, false, null, null);
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(getMainFrame(), "Importe incorrecto", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }
                        tfClave.requestFocusInWindow();
                        return;
                    }
                } else {
                    agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), ventaConfController.find(1).getDecimales()), BigDecimal.ONE, false, null, null);
                }
            } else {
                // With no match and without the buscar action, the entry is ignored.
                if (getListaAcciones().indexOf("buscar") == -1) {
                    return;
                }
                if (dSArt == null) {
                    dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this, true);
                }
                ren = -1;
                // The selector always gets 2 decimals here, while buscar_aroundBody34 passes
                // VentaConf's.
                int dec = 2;
                // Mode 2 when only paquete is allowed, 1 when only articulo is, and 3 otherwise;
                // mostrarVinculados chooses the same way from another element's permissions.
                if (getListaAcciones().indexOf("paquete") != -1 && getListaAcciones().indexOf("articulo") == -1) {
                    dSArt.abrir(cliente.getPrecio(), 2, dec, tfClave.getText());
                } else if (getListaAcciones().indexOf("paquete") == -1 && getListaAcciones().indexOf("articulo") != -1) {
                    dSArt.abrir(cliente.getPrecio(), 1, dec, tfClave.getText());
                } else {
                    dSArt.abrir(cliente.getPrecio(), 3, dec, tfClave.getText());
                }
            }
        }
    }

    /**
     * Returns whether a quotation is loaded, telling the user first when none is.
     */
    public boolean cotizacionAbierta() {
        if (cotizacion == null) {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes abrir/crear una " + Propiedades.properties.COTIZACION.getSingular(), "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
        if (cotizacion != null) {
            return true;
        }
        return false;
    }

    /**
     * @return the fecha
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * @param fecha the fecha to set
     */
    public void setFecha(Date fecha) {
        Date oldFecha = this.fecha;
        this.fecha = fecha;
        // The event fires before the quotation is updated; a null date is not copied into the
        // quotation.
        firePropertyChange(PROP_FECHA, oldFecha, fecha);
        if (cotizacion != null) {
            cotizacion.setFecha(fecha);
        }
    }

    @Override
    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Besides storing the client and copying it into the quotation, it checks whether any line's
     * price without taxes differs from the client's level price rounded to 2; if one does and
     * laMisma is true, it offers to reprice. With no lines it only records the client's level in
     * numPrecioCli.
     */
    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        firePropertyChange(PROP_CLIENTE, oldCliente, cliente);
        if (cotizacion != null) {
            cotizacion.setCliente(cliente);
        }
        // The repricing check needs both a client and at least one line.
        if (cliente != null && !listaDetalle.isEmpty()) {
            boolean camb = false;
            // Example: price with taxes 116.00 at 16% gives 100.00 without taxes; a level price of
            // 95.00 counts as a difference.
            Optional<ArticuloCotizacion> opcion = listaDetalle.stream().filter(ac -> ac != null && calc.calcularPrecioSinImpuestos(ac.getPrecioCon(), ac.getImpuestoList(), false, BigDecimal.ZERO, 2).compareTo(obtenerPrecioNum(ac.getArticulo(), cliente.getPrecio()).setScale(2, RoundingMode.HALF_UP)) != 0).findFirst();
            if (opcion.isPresent()) {
                camb = true;
            }
            calcularTotales();
            if (camb && laMisma) {
                if (dPreCli == null) {
                    dPreCli = new DPrecioClienteCot(getMainFrame(), true, this);
                }
                dPreCli.abrir(cliente.getPrecio());
            }
        } else {
            // Without lines the client's level becomes the one new lines start from; with lines
            // numPrecioCli is left alone.
            if (cotizacion != null) {
                if (cliente != null) {
                    numPrecioCli = cliente.getPrecio();
                }
            }
        }
    }

    /**
     * @return the articuloAuxiliar
     */
    @Override
    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    /**
     * @param articuloAuxiliar the articuloAuxiliar to set
     */
    @Override
    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        // Callback from the search dialogs: a non-null article shows its key in tfClave and is
        // added as one unit; null only clears the field.
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        firePropertyChange(PROP_ARTICULOAUXILIAR, oldArticuloAuxiliar, articuloAuxiliar);
        if (articuloAuxiliar != null) {
            tfClave.setText(articuloAuxiliar.getArticulo().getClave());
            agregarArticulo(articuloAuxiliar, BigDecimal.ONE, false, null, null);
        }
    }

    @Override
    public PreArticuloAuxiliar getPreArticuloAuxiliar() {
        return preArticuloAuxiliar;
    }

    @Override
    public void setPreArticuloAuxiliar(PreArticuloAuxiliar pre) {
        // Callback for pre-articles: a non-null value is added as one unit through
        // agregarPreArticuloAux.
        PreArticuloAuxiliar oldPreArticuloAuxiliar = this.preArticuloAuxiliar;
        preArticuloAuxiliar = pre;
        firePropertyChange(PROP_PREARTICULOAUXILIAR, oldPreArticuloAuxiliar, preArticuloAuxiliar);
        if (preArticuloAuxiliar != null) {
            agregarPreArticuloAux(preArticuloAuxiliar, BigDecimal.ONE);
        }
    }

    /**
     * Returns price 1–4 of the article; any other level gives zero.
     */
    public BigDecimal obtenerPrecioNum(Articulo a, int pre) {
        BigDecimal precioCliente = new BigDecimal(0.0);
        switch (pre) {
            case 1:
                precioCliente = a.getPrecio1();
                break;
            case 2:
                precioCliente = a.getPrecio2();
                break;
            case 3:
                precioCliente = a.getPrecio3();
                break;
            case 4:
                precioCliente = a.getPrecio4();
                break;
        }
        return precioCliente;
    }

    /**
     * Recomputes every line, sums the results into the bound base and quote-currency properties
     * and the quotation's subtotals, then merges the quotation in its own transaction.
     * setListaDetalle and most edits call it, so each change reaches the database at once.
     */
    public void calcularTotales() {
        VentaConf vc = ventaConfController.find(1);
        BigDecimal tot = BigDecimal.ZERO.setScale(2);
        BigDecimal subtotal = BigDecimal.ZERO.setScale(2);
        BigDecimal dif = BigDecimal.ZERO.setScale(2);
        BigDecimal com = BigDecimal.ZERO.setScale(2);
        BigDecimal desc = BigDecimal.ZERO.setScale(2);

        BigDecimal monTot = BigDecimal.ZERO.setScale(2);
        BigDecimal monSubtotal = BigDecimal.ZERO.setScale(2);
        BigDecimal monDesc = BigDecimal.ZERO.setScale(2);
        BigDecimal monCom = BigDecimal.ZERO.setScale(2);
        BigDecimal monDif = BigDecimal.ZERO.setScale(2);

        BigDecimal ret = BigDecimal.ZERO;
        BigDecimal monRet = BigDecimal.ZERO;
        // Rebuilt from scratch on every call.
        descuentoSin = BigDecimal.ZERO;

        for (ArticuloCotizacion ac : listaDetalle) {
            calcularPreciosEImportes(ac);
            System.out.println("NORSIN: " + ac.getPrecioNorSin());
            System.out.println("SIN: " + ac.getPrecioSin());
            if (monedaCot.getMonId() == 1) {
                // Example: normal 100.00 and actual 90.00 without taxes, quantity 2 → 20.00 added.
                descuentoSin = descuentoSin.add(ac.getPrecioNorSin().subtract(ac.getPrecioSin()).multiply(ac.getCantidad()));
            } else {
                descuentoSin = descuentoSin.add(ac.getMonPrecioNorSin().subtract(ac.getMonPrecioSin()).multiply(ac.getCantidad()));
            }
            tot = tot.add(ac.getImporteCon());
            // Subtotals use normal or actual amounts, with or without taxes, according to
            // desglosado and mosDescuento. With no quotation loaded the getter throws, the
            // exception is swallowed, and the subtotal and monTot are skipped.
            try {
                if (!cotizacion.getDesglosado()) {
                    if (cotizacion.getMosDescuento()) {
                        subtotal = subtotal.add(ac.getImporteNorCon());
                        monSubtotal = monSubtotal.add(ac.getMonImporteNorCon());
                    } else {
                        subtotal = subtotal.add(ac.getImporteCon());
                        monSubtotal = monSubtotal.add(ac.getMonImporteCon());
                    }
                } else {
                    // cotizacion.getDescuento still holds the value from the previous call here,
                    // since setDescuento runs after this loop.
                    if (cotizacion.getMosDescuento() && cotizacion.getDescuento().compareTo(BigDecimal.ZERO) == 1) {
                        System.out.println("Importe Nor Sin");
                        subtotal = subtotal.add(ac.getImporteNorSin());
                        monSubtotal = monSubtotal.add(ac.getMonImporteNorSin());
                    } else {
                        System.out.println("Importe Sin = " + cotizacion.getDescuento().compareTo(BigDecimal.ZERO));
                        subtotal = subtotal.add(ac.getImporteSin());
                        monSubtotal = monSubtotal.add(ac.getMonImporteSin());
                    }
                }
                if (ac.getMonImporteCon() != null) {
                    monTot = monTot.add(ac.getMonImporteCon());
                }
            } catch (Exception e) {
            }
            com = com.add(ac.getImporteCompra());
            // Recomputed from the running base purchase on every pass, so the value after the last
            // line is purchase ÷ rate at 3 decimals.
            monCom = com.divide(monedaCot.getTipoCambio(), 3, RoundingMode.HALF_UP);
            desc = desc.add(ac.getDescTotal());
            // Retained taxes are subtracted from both totals only for clients with retener.
            if (cliente != null && cliente.getRetener()) {
                ret = ret.add(calc.calcularImpuestosRet(ac.getImporteCon(), ac.getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), vc.getDecimales(), cliente.getDesglosarIEPS()));
                monRet = monRet.add(calc.calcularImpuestosRet(ac.getMonImporteCon(), ac.getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps().divide(monedaCot.getTipoCambio(), 6, RoundingMode.HALF_UP), vc.getDecimales(), cliente.getDesglosarIEPS()));
            }
        }
        // Example: total 116.00, purchase 80.00, rate 20 → diferencia 36.00, monDiferencia 1.800.
        monDesc = desc.divide(monedaCot.getTipoCambio(), 3, RoundingMode.HALF_UP);
        dif = tot.subtract(com);
        monDif = dif.divide(monedaCot.getTipoCambio(), 3, RoundingMode.HALF_UP);
        // The base total is rounded to 2; the mon total is stored without rounding.
        setTotal(tot.subtract(ret).setScale(2, RoundingMode.HALF_UP));
        setMonTotal(monTot.subtract(monRet));
        setDiferencia(dif.setScale(2, RoundingMode.HALF_UP));
        setMonDiferencia(monDif);
        setCompra(com.setScale(2, RoundingMode.HALF_UP));
        setMonCompra(monCom);
        setDescuento(desc.setScale(2, RoundingMode.HALF_UP));
        setMonDescuento(monDesc);
        if (cotizacion != null) {
            cotizacion.setSubtotal(subtotal);
            cotizacion.setMonSubtotal(monSubtotal);
        }
        if (com.compareTo(BigDecimal.ZERO) == 0) {// Sino hay compra no se hace el cálculo del margen
            setUtilidad(BigDecimal.ZERO.setScale(2));
        } else {
            setUtilidad(calc.calcularMargen(tot, com, BigDecimal.ONE, 2, getEntityManagerFactory()));
        }
        // A new EntityManager per call; the finally block rolls back only when the commit didn't
        // complete, then closes it.
        if (cotizacion != null) {
            EntityManager em = getEntityManagerFactory().createEntityManager();
            // Copies the fields that the setters above just assigned.
            cotizacion.setTotal(total);
            cotizacion.setMonTotal(monTotal);
            if (em != null) {
                try {
                    em.getTransaction().begin();
                    em.merge(cotizacion);
                    em.getTransaction().commit();
                } finally {
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    em.close();
                }
            }
        }
        System.out.println("DescuentoSin: " + descuentoSin);
    }

    /**
     * Adds cant units of article a; a non-zero tipo is refused. If an existing line's article,
     * wrapped the same way, equals a, only that line's quantity, amounts, characteristics and
     * taxes change. Otherwise a new DetalleCot is persisted at once and shown as a line this panel
     * listens to, at the top or bottom according to VentaConf.agregarInicio.
     */
    @Override
    public void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant, boolean solCan, Lote lot, NotaCredito not) {

        // BigDecimal.valueOf(double) goes through the double's shortest decimal text, so 2.50
        // becomes 2.5.
        cant = BigDecimal.valueOf(cant.doubleValue());

        // Only tipo 0 articles can be quoted.
        if (a.getArticulo().getTipo() != 0) {
            JOptionPane.showMessageDialog(getMainFrame(), "No se puede agregar este artículo a la " + Propiedades.properties.COTIZACION.getSingular(), "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        for (int i = 0; i < listaDetalle.size(); i++) {
            Articulo art = listaDetalle.get(i).getArticulo();
            // Each existing line is wrapped with the client's price level and configured decimals
            // before equals compares it with a.
            ArticuloAuxiliar aa = new ArticuloAuxiliar(art, cliente.getPrecio(), ventaConfController.find(1).getDecimales());
            if (aa != null && aa.equals(a)) {
                ArticuloCotizacion ac = listaDetalle.get(i);
                if (ac.getDetalleCot() != null) {
                    DetalleCot dc = ac.getDetalleCot();
                    dc.setCantidad(dc.getCantidad().add(cant));
                    // Amounts follow the new quantity and the stored prices; the difference is
                    // sale amount minus purchase amount.
                    dc.setImporteCompra(dc.getPrecioCompra().multiply(dc.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dc.setImporteCon(dc.getPrecioCon().multiply(dc.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dc.setDiferencia(dc.getImporteCon().subtract(dc.getImporteCompra()));
                    dc.setCaracteristicas(a.getArticulo().getCaracteristicas());
                    dc.setImpuestoList(a.getArticulo().getImpuestoList());
                    calcularDescuento(ac);
                    verificarMayoreo(i, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
                    // 2 decimals here, while the price edits use VentaConf's.
                    calcularMonedaIndividual(ac, 2);
                    List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                }
                tfClave.requestFocusInWindow();
                tfClave.selectAll();
                return;
            }
        }
        // Inserted at the same end as the line in listaDetalle below, which keeps both lists
        // aligned by index.
        if (ventaConfController.find(1).getAgregarInicio()) {
            listaArticulos.add(0, a);
        } else {
            listaArticulos.add(a);
        }

        //Agregar articulo a la cotizacion en base de datos
        VentaConf conf = ventaConfController.find(1);
        Articulo art = a.getArticulo();
        // Purchase price: the average purchase price divided by the factor at 2 decimals, then
        // with taxes. Example: 120 / 12 = 10.00, and with 16% → 11.60.
        BigDecimal preCom = calc.calcularPrecioConImpuestos(art.getPreCompraProm().divide(art.getFactor(), 2, RoundingMode.HALF_UP),
                art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), 2);
        // orden is placed after the existing lines even for lines added at the top;
        // guardarCotizacion numbers all lines again in table order.
        DetalleCot dc = new DetalleCot(new DetalleCotPK(cotizacion.getCotId(), art.getArtId()), art.getClave(), art.getDescripcion(), cant, art.getUnidad1().getNombre(), preCom, a.getPrecioSel(), preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP), a.getPrecioSel().multiply(cant).setScale(2, RoundingMode.HALF_UP), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, listaDetalle.size() + 1);
        dc.setDiferencia(dc.getImporteCon().subtract(dc.getImporteCompra()));
        dc.setArticulo(art);
        dc.setImpuestoList(art.getImpuestoList());
        dc.setCaracteristicas(art.getCaracteristicas());

        EntityManager em = cotizacionController.getEntityManager();
        if (em != null) {
            //persistimos linea de detalle            
            em.getTransaction().begin();
            // Persisted in its own transaction before it shows in the table. The key is the
            // quotation and article pair, which is why a repeated article updates its line instead
            // of adding a second one.
            em.persist(dc);
            em.getTransaction().commit();
            cotizacion.getDetalleCotList().add(dc);
            List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            lDet.addAll(listaDetalle);
            ArticuloCotizacion ac = new ArticuloCotizacion(dc);
            calcularMonedaIndividual(ac, 2);
            calcularPreciosEImportes(ac);
            calcularDescuento(ac);
            // The panel listens to the line, and propertyChange recomputes totals when its
            // importeVenta changes.
            ac.addPropertyChangeListener(this);
            if (ventaConfController.find(1).getAgregarInicio()) {
                lDet.add(0, ac);
            } else {
                lDet.add(ac);
            }

            listaDetalle.clear();
            setListaDetalle(lDet);
        }

        // Shows the new article's selected image, or the logo.
        imagenArticulo(art);
        if (ventaConfController.find(1).getAgregarInicio()) {
            // The index matches where the line was inserted.
            verificarMayoreo(0, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        } else {
            verificarMayoreo(listaDetalle.size() - 1, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        }
        // No purchase price gives zero margin instead of calling calcularMargen.
        if (dc.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0) {
            dc.setUtilidad(BigDecimal.ZERO);
        } else {
            dc.setUtilidad(calc.calcularMargen(dc.getPrecioCon().setScale(2, RoundingMode.HALF_UP), dc.getPrecioCompra().setScale(2, RoundingMode.HALF_UP), BigDecimal.ONE, 2, getEntityManagerFactory()));
        }
        calcularTotales();

        if (tCotizacion.getRowCount() > 0) {
            // The scroll runs on a later event-thread pass, after the table has taken the new
            // rows.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (ventaConfController.find(1).getAgregarInicio()) {
                        Rectangle r = tCotizacion.getCellRect(0, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    } else {
                        Rectangle r = tCotizacion.getCellRect(tCotizacion.getRowCount() - 1, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    }

                }
            });
        }
        tfClave.requestFocusInWindow();
        tfClave.selectAll();
    }

    /**
     * Same flow as agregarArticulo for a pre-article. A repeated pre-article is found in
     * listaArticulos and the line at that index in listaDetalle is updated; a new one is persisted
     * as a DetalleCotPre with the pre-article's net price and no IEPS.
     */
    @Override
    public void agregarPreArticuloAux(PreArticuloAuxiliar pre, BigDecimal cant) {

        cant = BigDecimal.valueOf(cant.doubleValue());

        // Only PreArticuloAuxiliar entries take part in the match; article entries are skipped.
        for (int i = 0; i < listaArticulos.size(); i++) {
            Object o = listaArticulos.get(i);
            PreArticuloAuxiliar pa = null;
            if (o instanceof PreArticuloAuxiliar) {
                pa = (PreArticuloAuxiliar) o;
            }
            if (pa != null && pa.equals(pre)) {
                ArticuloCotizacion ac = listaDetalle.get(i);
                if (ac.getDetalleCotPre() != null) {
                    DetalleCotPre dcp = ac.getDetalleCotPre();
                    dcp.setCantidad(dcp.getCantidad().add(cant));
                    dcp.setImporteCompra(dcp.getPrecioCompra().multiply(dcp.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dcp.setImporteCon(dcp.getPrecioCon().multiply(dcp.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                    dcp.setDiferencia(dcp.getImporteCon().subtract(dcp.getImporteCompra()));
                    dcp.setImpuestoList(pre.getPreArticulo().getImpuestoList());
                    calcularMonedaIndividual(ac, 2);
                    calcularPreciosEImportes(ac);
                    List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                }
                tfClave.requestFocusInWindow();
                tfClave.selectAll();
                return;
            }

        }
        if (ventaConfController.find(1).getAgregarInicio()) {
            listaArticulos.add(0, pre);
        } else {
            listaArticulos.add(pre);
        }
        PreArticulo preArt = pre.getPreArticulo();
        // Pre-articles never carry IEPS, so the flag is false and the quota zero.
        BigDecimal preCom = calc.calcularPrecioConImpuestos(preArt.getPrecioCompra().divide(preArt.getFactor(), 2, RoundingMode.HALF_UP),
                preArt.getImpuestoList(), false, BigDecimal.ZERO, 2);
        DetalleCotPre dcp = new DetalleCotPre(new DetalleCotPrePK(cotizacion.getCotId(), preArt.getParId()),
                preArt.getClave(), preArt.getDescripcion(), cant, preArt.getUnidad1().getNombre(), preCom, pre.getPrecioNeto(), preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP), pre.getPrecioNeto().multiply(cant).setScale(2, RoundingMode.HALF_UP), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, listaDetalle.size() + 1);
        dcp.setDiferencia(dcp.getImporteCon().subtract(dcp.getImporteCompra()));
        dcp.setPreArticulo(preArt);
        dcp.setCaracteristicas(pre.getPreArticulo().getCaracteristicas());
        dcp.setImpuestoList(pre.getPreArticulo().getImpuestoList());
        // Zero purchase gives zero margin.
        if (dcp.getPrecioCompra().compareTo(BigDecimal.ZERO) == 0) {
            dcp.setUtilidad(BigDecimal.ZERO);
        } else {
            dcp.setUtilidad(calc.calcularMargen(dcp.getPrecioCon().setScale(2, RoundingMode.HALF_UP), dcp.getPrecioCompra().setScale(2, RoundingMode.HALF_UP), BigDecimal.ONE, 2, getEntityManagerFactory()));
        }

        // Persisted and shown the same way as article lines, including the listener.
        EntityManager em = cotizacionController.getEntityManager();
        if (em != null) {
            //persistimos linea de detalle            
            em.getTransaction().begin();
            em.persist(dcp);
            em.getTransaction().commit();
            cotizacion.getDetalleCotPreList().add(dcp);
            List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            lDet.addAll(listaDetalle);
            ArticuloCotizacion ac = new ArticuloCotizacion(dcp);
            ac.addPropertyChangeListener(this);
            calcularPreciosEImportes(ac);
            calcularMonedaIndividual(ac, 2);
            if (ventaConfController.find(1).getAgregarInicio()) {
                lDet.add(0, ac);

            } else {
                lDet.add(ac);
            }
            listaDetalle.clear();
            setListaDetalle(lDet);
        }

        calcularTotales();

        if (ventaConfController.find(1).getAgregarInicio()) {
            verificarMayoreo(0, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        } else {
            verificarMayoreo(listaDetalle.size() - 1, ventaConfController.find(1));  // Verificar si se alcanza el m[inimo para alcanzar precio de mayoreo
        }

        if (tCotizacion.getRowCount() > 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (ventaConfController.find(1).getAgregarInicio()) {
                        Rectangle r = tCotizacion.getCellRect(0, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    } else {
                        Rectangle r = tCotizacion.getCellRect(tCotizacion.getRowCount() - 1, 0, true);
                        tCotizacion.scrollRectToVisible(r);
                    }

                }
            });
        }
        tfClave.requestFocusInWindow();
        tfClave.selectAll();
    }

    public List<Cotizacion> getListaCotizaciones() {
        return listaCotizaciones;
    }

    /**
     * Replacing the list fires PROP_LISTACOTIZACIONES.
     */
    public void setListaCotizaciones(List<Cotizacion> listaCotizaciones) {
        List<Cotizacion> oldListaCotizaciones = this.listaCotizaciones;
        this.listaCotizaciones = listaCotizaciones;
        firePropertyChange(PROP_LISTACOTIZACIONES, oldListaCotizaciones, listaCotizaciones);
    }

    /**
     * Builds an unsaved Articulo from a pre-article: price 1 and purchase price without taxes, the
     * other prices zero, factor 1, empty package lists, blank characteristics and zero stock.
     */
    public Articulo convertPreArticulToArticulo(PreArticulo preArticulo) {
        Articulo artRet = new Articulo();
        artRet.setDescripcion(preArticulo.getDescripcion());
        artRet.setPrecio1(calc.calcularPrecioSinImpuestos(preArticulo.getPrecioVenta(), preArticulo.getImpuestoList(), false, BigDecimal.ZERO, ventaConfController.find(1).getDecimales()));
        artRet.setPrecio2(BigDecimal.ZERO);
        artRet.setPrecio3(BigDecimal.ZERO);
        artRet.setPrecio4(BigDecimal.ZERO);
        artRet.setPrecioCompra(calc.calcularPrecioSinImpuestos(preArticulo.getPrecioCompra(), preArticulo.getImpuestoList(), false, BigDecimal.ZERO, ventaConfController.find(1).getDecimales()));
        artRet.setPreCompraProm(artRet.getPrecioCompra());
        artRet.setImpuestoList(preArticulo.getImpuestoList());
        artRet.setPaqueteList(new ArrayList<>());
        artRet.setPaqueteList1(new ArrayList<>());
        artRet.setFactor(BigDecimal.ONE);
        artRet.setCaracteristicas(" ");
        artRet.setExistencia(BigDecimal.ZERO);
        return artRet;
    }

    /**
     * @return the cotizacion
     */
    public Cotizacion getCotizacion() {
        return cotizacion;
    }
    

    /**
     * Finds which of the article's four prices, each rounded to 2, equals the line's normal price
     * without taxes, checking 1 to 4. No match, or a null normal price, gives 1. Example: 95.00
     * against 100, 95, 90 → 2.
     */
    private int calcularNumeroPrecio(ArticuloCotizacion ac) {
        int numPrecio = 1;
        System.out.println("PrecioNorSin: "+ac.getPrecioNorSin());
        System.out.println("Precio 1: "+ac.getArticulo().getPrecio1().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Precio 2: "+ac.getArticulo().getPrecio2().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Precio 3: "+ac.getArticulo().getPrecio3().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Precio 4: "+ac.getArticulo().getPrecio4().setScale(2, RoundingMode.HALF_UP));
        System.out.println("Descuento: "+ac.getDescTotal());
        if (ac.getPrecioNorSin() != null) {
            if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio1().setScale(2, RoundingMode.HALF_UP))== 0) {
                numPrecio = 1;
            } else if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio2().setScale(2, RoundingMode.HALF_UP)) == 0) {
                numPrecio = 2;
            } else if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio3().setScale(2, RoundingMode.HALF_UP)) == 0) {
                numPrecio = 3;
            } else if (ac.getPrecioNorSin().compareTo(ac.getArticulo().getPrecio4().setScale(2, RoundingMode.HALF_UP)) == 0) {
                numPrecio = 4;
            }
        } else {
            System.out.println("Descuento mayor a 0");
        }
        return numPrecio;
    }

	/**
	 * Derives a line's values without taxes and its normal values from precioCon and numPrecioCli,
	 * using the configured decimals, then does the same in the quote currency when monPrecioCon is
	 * set.
	 */
	public void calcularPreciosEImportes(ArticuloCotizacion ac) {
		VentaConf vc = ventaConfController.find(1);

		BigDecimal precioBase = BigDecimal.ZERO;
		System.out.println("Numero Precio: "+numPrecioCli);
		// Levels 2–4 fall back to the next lower positive price: level 3 with precio3 0 and
		// precio2 90 uses 90.
		switch (numPrecioCli) {
		case 1:
			precioBase = ac.getArticulo().getPrecio1();
			break;
		case 2:
			// Asignar precio1 si precio2 no está presente
			precioBase = ac.getArticulo().getPrecio2().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio2():ac.getArticulo().getPrecio1();
			break;
		case 3:
			precioBase = ac.getArticulo().getPrecio3().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio3():(ac.getArticulo().getPrecio2().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio2():ac.getArticulo().getPrecio1());
			break;
		case 4:
			precioBase = ac.getArticulo().getPrecio4().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio4():(ac.getArticulo().getPrecio3().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio3():(ac.getArticulo().getPrecio2().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio2():ac.getArticulo().getPrecio1()));
			break;
		default:
			break;
		}
		System.out.println("Precio Base No.["+numPrecioCli+"] = "+precioBase);
		System.out.println("Articulo ["+ac.getClave()+"] "+ac.getDescripcion());
		System.out.println("Precio Con: "+ac.getPrecioCon()+", Impuestos: "+ac.getImpuestoList()+", Ieps Act: "+ac.getIepsActivo()+", Cuota Ieps: "+ac.getCuotaIeps());
		
		// The rounding line loses its taxes before its price without taxes is computed.
		if (ac.getClave().equals("AJXRED1")) {
			ac.setImpuestoList(new ArrayList<>());
		}
		ac.setPrecioSin(calc.calcularPrecioSinImpuestos(ac.getPrecioCon(), ac.getImpuestoList(),
				ac.getIepsActivo(), ac.getCuotaIeps(), vc.getDecimales()));
		
		ac.setImporteSin(ac.getPrecioSin().multiply(ac.getCantidad()).setScale(vc.getDecimales(), RoundingMode.HALF_UP));
		
		System.out.println("*PrecioNorSin: "+ac.getPrecioNorSin());
		
		// Quick articles, with a key containing ARTRAP, keep their own normal price, or take the
		// current price without taxes the first time; all others take the level price.
		ac.setPrecioNorSin(ac.getArticulo().getClave().contains("ARTRAP")?(ac.getPrecioNorSin() != null?ac.getPrecioNorSin():ac.getPrecioSin()):precioBase);
		System.out.println("PrecioNorSin: "+ac.getPrecioNorSin());
		ac.setImporteNorSin(ac.getPrecioNorSin().multiply(ac.getCantidad()).setScale(vc.getDecimales(), RoundingMode.HALF_UP));
		// The normal price with taxes is built from the same base chosen above.
		ac.setPrecioNorCon(calc.calcularPrecioConImpuestos(
				ac.getArticulo().getClave().contains("ARTRAP")?(ac.getPrecioNorSin() != null?ac.getPrecioNorSin():ac.getPrecioSin()):precioBase, ac.getImpuestoList(),
				ac.getIepsActivo(), ac.getCuotaIeps(), vc.getDecimales()));
		
		ac.setImporteNorCon(ac.getPrecioNorCon().multiply(ac.getCantidad()).setScale(vc.getDecimales(), RoundingMode.HALF_UP));

		// Quote-currency values are derived only after calcularMonedaIndividual or editarPrecio
		// has set monPrecioCon.
		if (ac.getMonPrecioCon() != null) {

			ac.setMonPrecioSin(calc.calcularPrecioSinImpuestos(ac.getMonPrecioCon(), ac.getImpuestoList(),
					ac.getIepsActivo(), ac.getCuotaIeps(), vc.getDecimales()));
			ac.setMonImporteSin(
					ac.getMonPrecioSin().multiply(ac.getCantidad()).setScale(vc.getDecimales(),
							RoundingMode.HALF_UP));
			// Normal
			ac.setMonPrecioNorCon(
					ac.getPrecioNorCon().divide(monedaCot.getTipoCambio(), vc.getDecimales(), RoundingMode.HALF_UP));
			// The normal mon price is the base normal price divided by the rate, and its amount is
			// that times the quantity.
			ac.setMonImporteNorCon(ac.getMonPrecioNorCon().multiply(ac.getCantidad()).setScale(vc.getDecimales(),
							RoundingMode.HALF_UP));

			ac.setMonPrecioNorSin(calc.calcularPrecioSinImpuestos(ac.getMonPrecioNorCon(),
					ac.getImpuestoList(), ac.getIepsActivo(), ac.getCuotaIeps(),
					vc.getDecimales()));
			ac.setMonImporteNorSin(ac.getMonPrecioNorSin().multiply(ac.getCantidad())
					.setScale(vc.getDecimales(), RoundingMode.HALF_UP));
		}

	}

	/**
	 * Loads a quotation: currency (id 1 when it has none), client, date and seller, then rebuilds
	 * the lines from both detail lists sorted by orden, with a matching listaArticulos. A stored
	 * rounding line is deleted first so it doesn't show as an item; null clears the panel.
	 */
	public void setCotizacion(Cotizacion cotizacion) {
		Cotizacion oldCotizacion = this.cotizacion;
		this.cotizacion = cotizacion;
		firePropertyChange(PROP_COTIZACION, oldCotizacion, cotizacion);

		if (cotizacion != null) {
			// The currency is set before the lines are rebuilt, and again at the end.
			setMonedaCot(
					cotizacion.getMoneda() != null ? cotizacion.getMoneda() : monedaController.find(1));
			setCliente(cotizacion.getCliente());
			setFecha(cotizacion.getFecha());
			setVendedor(cotizacion.getVendedor());
			List<Object> lArt = new ArrayList<>();
			List<ArticuloCotizacion> lDet = new ArrayList<>();
			// A short-lived EntityManager used only to delete the rounding line.
			EntityManager em = getEntityManagerFactory().createEntityManager();
			
			Optional<DetalleCot> dcRedondeo = cotizacion.getDetalleCotList().stream().filter(dc -> dc.getArticulo().getArtId() == 1).findFirst();
			if (dcRedondeo.isPresent()) {
				eliminarAjustePorRedondeo(new ArticuloCotizacion(dcRedondeo.get()),em);
			}
			em.close();
			
			// The level is inferred from the first stored line. An empty quotation uses the
			// client's level when VentaConf numPreCli is on, otherwise 1.
			if (!cotizacion.getDetalleCotList().isEmpty()) {
				System.out.println("Obteniendo de DETALLECOT");
				numPrecioCli = calcularNumeroPrecio(new ArticuloCotizacion(cotizacion.getDetalleCotList().get(0)));
			} else if (!cotizacion.getDetalleCotPreList().isEmpty()) {
				System.out.println("Obteniendo de DETALLECOTPRE");
				numPrecioCli = calcularNumeroPrecio(new ArticuloCotizacion(cotizacion.getDetalleCotPreList().get(0)));
			} else {
				System.out.println("Obteniendo de CLIENTE");
				// cliente is the one setCliente stored a few lines above.
				numPrecioCli = ventaConfController.find(1).getNumPreCli() ? cliente.getPrecio() : 1;
			}
			System.out.println("PRECIO CALC: "+numPrecioCli);
			cotizacion.getDetalleCotList().stream()
							.map(dc -> new ArticuloCotizacion(dc))
							.map(ac -> {
								// Each line gets this panel as a listener before it is
								// recalculated.
								ac.addPropertyChangeListener(this);
								return ac;
							})
							.forEach(ac -> {
								calcularPreciosEImportes(ac);
								calcularDescuento(ac);
								calcularUtilidad(ac);
								lDet.add(ac);
							});
			cotizacion.getDetalleCotPreList().stream()
							.map(dcp -> new ArticuloCotizacion(dcp))
							.map(ac -> {
								ac.addPropertyChangeListener(this);
								return ac;
							})
							.forEach(ac -> {
								calcularPreciosEImportes(ac);
								calcularDescuento(ac);
								calcularUtilidad(ac);
								lDet.add(ac);
							});
			// The sort is stable, so with equal orden the article lines stay ahead of the
			// pre-article lines.
			Collections.sort(lDet,new Comparator<ArticuloCotizacion>() {
				@Override
				public int compare(ArticuloCotizacion ac1,ArticuloCotizacion ac2) {
				    int v1 = ac1.getOrden();
				    int v2 = ac2.getOrden();
				    if (v1>v2)
				        return 1;
				    else if (v1==v2)
				        return 0;
				    else
				        return -1;
				}
			});
			// listaArticulos is built after sorting so its indexes match listaDetalle.
			lDet.stream().forEach(ac -> {
				if (ac.getDetalleCot() != null) {
					DetalleCot dc = ac.getDetalleCot();
					lArt.add(new ArticuloAuxiliar(dc.getArticulo(), cliente.getPrecio(),ventaConfController.find(1).getDecimales()));
				} else if (ac.getDetalleCotPre() != null) {
					DetalleCotPre dcp = ac.getDetalleCotPre();
					lArt.add(new PreArticuloAuxiliar(dcp.getPreArticulo()));
				}
			});

			// An empty list is set first so the events fire even when the new list equals the old
			// one.
			setListaDetalle(new ArrayList<>());
			setListaDetalle(lDet);
			setListaArticulos(new ArrayList<>());
			setListaArticulos(lArt);
			calcularTotales();
			// Sets the currency again now that the lines exist, so setMonedaCot recomputes their
			// mon values and rebinds the table.
			setMoneda(cotizacion.getMoneda());
		} else {
			setCliente(null);
			setFecha(null);
			setListaDetalle(new ArrayList<>());
			setListaArticulos(new ArrayList<>());
			setVendedor(null);
		}
		// From here on a client change can open the repricing dialog again.
		laMisma = true;
		tfClave.requestFocusInWindow();
	}

	/**
	 * Opens a quotation in a new tab unless listaCotizaciones already contains it, compared with
	 * equals. The tab's listener saves the current quotation and loads its own.
	 */
	@Override
	public void abrirCotizacion(Cotizacion cotizacion) {
		if (listaCotizaciones.indexOf(cotizacion) != -1) {
			JOptionPane.showMessageDialog(getMainFrame(), "Ya está abierta esa "+ Propiedades.properties.COTIZACION.getSingular(), "Mensaje",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The button text is C plus the quotation id, and it carries the quotation for later
		// lookups.
		JToggleButtonC tbc = new JToggleButtonC("C" + cotizacion.getCotId(),
				lNumCot.getIcon(), true, cotizacion);
		tbc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JToggleButtonC btc = (JToggleButtonC) e.getSource();
				// A tab switch passes through setCliente, and false here keeps the repricing
				// dialog from opening.
				laMisma = false;
				guardarCotizacion();
				setCotizacion(btc.getCotizacion());
			}
		});
		// Right-clicking a tab offers to attach it; miCotActionPerformed gets the tab from the
		// popup's invoker.
		tbc.setComponentPopupMenu(pmMail);
		bgGrupo.add(tbc);
		tbc.setSelected(true);
		pCot.add(tbc);
		pCot.updateUI();
		listaCotizaciones.add(cotizacion);
		// Setting null first makes the next call fire PROP_COTIZACION even for the object already
		// loaded, since equal non-null values fire nothing.
		setCotizacion(null);
		setCotizacion(cotizacion);
	}

	public List<ArticuloCotizacion> getListaDetalle() {
		return listaDetalle;
	}

	/**
	 * Every replacement recomputes totals, which also merges the quotation, and recounts units and
	 * weight.
	 */
	public void setListaDetalle(List<ArticuloCotizacion> listaDetalle) {
		List<ArticuloCotizacion> oldListaDetalle = this.listaDetalle;
		this.listaDetalle = listaDetalle;
		firePropertyChange(PROP_LISTADETALLE, oldListaDetalle, listaDetalle);
		calcularTotales();
		contarUnidadesPeso(ventaConfController.find(1));
	}

	public List<Object> getListaArticulos() {
		return listaArticulos;
	}

	public void setListaArticulos(List<Object> listaArticulos) {
		List<Object> oldListaArticulos = this.listaArticulos;
		this.listaArticulos = listaArticulos;
		firePropertyChange(PROP_LISTAARTICULOS, oldListaArticulos, listaArticulos);
	}

	public BigDecimal getDiferencia() {
		return diferencia;
	}

	public void setDiferencia(BigDecimal diferencia) {
		BigDecimal oldDiferencia = this.diferencia;
		this.diferencia = diferencia;
		firePropertyChange(PROP_DIFERENCIA, oldDiferencia, diferencia);
	}

	public BigDecimal getUtilidad() {
		return utilidad;
	}

	public void setUtilidad(BigDecimal utilidad) {
		BigDecimal oldUtilidad = this.utilidad;
		this.utilidad = utilidad;
		firePropertyChange(PROP_UTILIDAD, oldUtilidad, utilidad);
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		BigDecimal oldTotal = this.total;
		this.total = total;
		firePropertyChange(PROP_TOTAL, oldTotal, total);
	}

	public BigDecimal getCompra() {
		return compra;
	}

	public void setCompra(BigDecimal compra) {
		BigDecimal oldCompra = this.compra;
		this.compra = compra;
		firePropertyChange(PROP_COMPRA, oldCompra, compra);
	}

	public String getFormato() {
		return formato;
	}

	/**
	 * "Ticket" passes false to habilitarParametros and any other format passes true.
	 */
	public void setFormato(String formato) {
		String oldFormato = this.formato;
		this.formato = formato;
		firePropertyChange(PROP_FORMATO, oldFormato, formato);
		if (formato.equals("Ticket")) {
			habilitarParametros(false);
		} else {
			habilitarParametros(true);
		}
	}
	
	public void habilitarParametros(boolean habilitar) {
		
	}

	/**
	 * ActionValidator names the permission and the message for editing characteristics; the join
	 * point also carries the line.
	 */
	@Action
	@ActionValidator(clazz = "jalralio.secotizacion.PCotizacion", action = "editarCarac", message = "No tienes permisos para modificar las características")
    public void editarCarac(ArticuloCotizacion art) {
        JoinPoint point = Factory.makeJP(ajc$tjp_32, this, this, art);
        ActionAspect.aspectOf().around(new EditarCaracClosure(new Object[]{this, art, point}).linkClosureAndJoinPoint(69648));
    }
	
	/**
	 * The body edits the taxes of the selected line through DArticuloImpCot.
	 */
	@Action
    public void editarImpuestos() {
        JoinPoint point = Factory.makeJP(ajc$tjp_33, this, this);
        ActionAspect.aspectOf().around(new EditarImpuestosClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Builds the panel's components, their layouts and data bindings.
     */
    private void initComponents() {

        // The group exists before any component so bindings can be added while each one is set up.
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

        miCot.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        miCot.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/adjunto16.png"))); // NOI18N
        miCot.setText("Adjuntar " + Propiedades.properties.COTIZACION.getSingular());
        // Opens the attach flow for the tab the popup was invoked on.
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
        pDatosUtil.setPreferredSize(new java.awt.Dimension(240, 34));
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
        // Shows utilidad followed by %; a null or unreadable value shows 0.00 %.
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
        lTotal.setToolTipText("Cambiar el Total de la " + Propiedades.properties.COTIZACION.getSingular());
        lTotal.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // A click on the total starts cambiarTotal behind an overlay.
        lTotal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lTotalMouseClicked(evt);
            }
        });
        pTotalInner.add(lTotal);

        javax.swing.GroupLayout pTotalLayout = new javax.swing.GroupLayout(pTotal);
        pTotal.setLayout(pTotalLayout);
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

        tfClave.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        // Focus, Enter and key-release handlers: Enter searches and Down moves into the table.
        tfClave.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfClaveFocusGained(evt);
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
        bMon.setMnemonic('B');
        bMon.setToolTipText("Consultar Tipos de Cambio en Banco de México (Alt+B)");
        bMon.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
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
        // Shows the currency abbreviation, or "-" before a currency is set.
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
        // Shows the raw exchange rate; a click opens the rate editor.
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
        // Shows the quotation id, or "-" with nothing loaded.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cotizacion.cotId}"), lNumCot1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jLabel22.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
        jLabel22.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/fecha16.png"))); // NOI18N
        jLabel22.setText("Fecha:");

        tfFecha.setEditable(false);
        tfFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFecha.setForeground(new java.awt.Color(0, 0, 153));
        tfFecha.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfFecha.setFocusable(false);
        tfFecha.setPreferredSize(new java.awt.Dimension(12, 29));
        // FechaConverter(1) formats the date; a null date shows "-".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${fecha}"), tfFecha, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        binding.setConverter(new FechaConverter(1));
        bindingGroup.addBinding(binding);

        tfFecha.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfFechaMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout pNumCot1Layout = new javax.swing.GroupLayout(pNumCot1);
        pNumCot1.setLayout(pNumCot1Layout);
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

        tfCli.setEditable(false);
        tfCli.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfCli.setForeground(new java.awt.Color(0, 0, 153));
        tfCli.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfCli.setFocusable(false);
        // Client shown as "[id] name"; a single click opens the client data dialog.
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

        tfFormato.setEditable(false);
        tfFormato.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFormato.setForeground(new java.awt.Color(0, 0, 153));
        tfFormato.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfFormato.setFocusable(false);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${formato}"), tfFormato, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfFormato.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfFormatoMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout pClienteLayout = new javax.swing.GroupLayout(pCliente);
        pCliente.setLayout(pClienteLayout);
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
        // Placeholder model; the JTableBinding replaces it when bindTable first binds.
        tCotizacion.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Room for the two-line description cell.
        tCotizacion.setRowHeight(36);
        tCotizacion.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column reordering is off, so view indexes match the binding order that columnSize and
        // the renderer assume.
        tCotizacion.getTableHeader().setReorderingAllowed(false);
        // Keeps articuloCotizacion equal to the selected row's element.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloCotizacion}"), tCotizacion, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tCotizacion.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tCotizacionMouseMoved(evt);
            }
        });
        // Focus gained picks a row and focus lost clears the selection.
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
        pDescuentoInner.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

        lDescTxt.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lDescTxt.setForeground(new java.awt.Color(153, 0, 0));
        lDescTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lDescTxt.setText("Descuento: ");
        lDescTxt.setPreferredSize(new java.awt.Dimension(83, 40));
        pDescuentoInner.add(lDescTxt);

        lDescuento.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lDescuento.setForeground(new java.awt.Color(153, 0, 0));
        lDescuento.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pDescuentoInner.add(lDescuento);

        pDescuento.add(pDescuentoInner, java.awt.BorderLayout.CENTER);

        pImagen.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
        pImagen.setOpaque(false);
        pImagen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 7));

        pbImg.setBackground(new java.awt.Color(255, 255, 255));
        pbImg.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
        pbImg.setMaximumSize(new java.awt.Dimension(115, 115));
        pbImg.setMinimumSize(new java.awt.Dimension(115, 115));

        javax.swing.GroupLayout pbImgLayout = new javax.swing.GroupLayout(pbImg);
        pbImg.setLayout(pbImgLayout);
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

        tfVen.setEditable(false);
        tfVen.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfVen.setForeground(new java.awt.Color(0, 0, 153));
        tfVen.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        tfVen.setFocusable(false);
        // Seller name, or "-" when there is none.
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
        pPeso.setLayout(new java.awt.GridLayout(0, 1));

        lPesoTxt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lPesoTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lPesoTxt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/weight16.png"))); // NOI18N
        lPesoTxt.setText("Peso");
        lPesoTxt.setToolTipText("Peso Total");
        pPeso.add(lPesoTxt);

        lPeso.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lPeso.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Weight followed by its unit; null shows 0.00 KG.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${peso} ${unidadPeso}"), lPeso, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("0.00 KG");
        binding.setSourceUnreadableValue("0.00 KG");
        bindingGroup.addBinding(binding);

        pPeso.add(lPeso);

        javax.swing.GroupLayout pCotizacionLayout = new javax.swing.GroupLayout(pCotizacion);
        pCotizacion.setLayout(pCotizacionLayout);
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

        add(pCotizacion, java.awt.BorderLayout.CENTER);

        // Binds every binding added above; crearBindings adds its own later.
        bindingGroup.bind();
    }


	public ArticuloCotizacion getArticuloCotizacion() {
		return articuloCotizacion;
	}

	/**
	 * Called through the selectedElement binding; shows the selected line's article image, or the
	 * logo when the selection is cleared.
	 */
	public void setArticuloCotizacion(ArticuloCotizacion ac) {
		ArticuloCotizacion oldArticuloCotizacion = this.articuloCotizacion;
		this.articuloCotizacion = ac;
		firePropertyChange(PROP_ARTICULOCOTIZACION, oldArticuloCotizacion, ac);
		if(ac != null){
			int r = listaDetalle.indexOf(ac);
			imagenArticulo(listaDetalle.get(r).getArticulo());
		}
		else
			Imagen.loadByteImageToPanel(imgEmp, pbImg);
	}

	/**
	 * Loads the first image marked as selected into pbImg; a null list or no selected image shows
	 * the company logo.
	 */
	private void imagenArticulo(Articulo art) {
		boolean encontrada = false;
		List<jalralio.smodulos.jpa.Imagen> lImg = art.getImagenList();
		for(int i=0; lImg != null && i < lImg.size(); i++){
			jalralio.smodulos.jpa.Imagen img = lImg.get(i);
			if(img.getSeleccionada()){
				Imagen.loadByteImageToPanel(img.getImagen(), pbImg);
				encontrada = true;
				break;
			}
		}
		if(!encontrada)
			Imagen.loadByteImageToPanel(imgEmp, pbImg);
	}

	/**
	 * Replaces row r with the edited line and recomputes its amount, the sinGravar flag (true when
	 * calc.gravaImpuesto finds no tax), discount, margin and mon values.
	 */
	public void editarArticuloCotizacion(int r,ArticuloCotizacion ac ){
		VentaConf venConf = ventaConfController.find(1);
		new ArticuloAuxiliar(ac.getArticulo(), 1, venConf.getDecimales());
		listaDetalle.set(r, ac);
		ac.setImporteCon(ac.getCantidad().multiply(
			ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
		ac.setSinGravar(!calc.gravaImpuesto(ac.getImpuestoList()));
		calcularDescuento(ac);
		calcularUtilidad(ac);
		calcularMonedaIndividual(ac, venConf.getDecimales());

		List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>(listaDetalle);
		lDet.set(r, ac);
		// An empty list first, then the copy, so the event always fires.
		setListaDetalle(new ArrayList<ArticuloCotizacion>());
		setListaDetalle(lDet);
	}
	private void jLabel16MouseClicked(MouseEvent evt) {
	}

	/**
	 * The popup's invoker is the tab button that was right-clicked.
	 */
	private void miCotActionPerformed(ActionEvent evt) {
		JMenuItem jmi = (JMenuItem)evt.getSource();
		adjuntarCotizacion((JToggleButtonC)((JPopupMenu)jmi.getParent()).getInvoker()) ;
	}

	private void tfClaveActionPerformed(ActionEvent evt) {
		buscarArticulo();
	}

	/**
	 * The query runs in a GlassPaneWorker, given a translucent gray, the main frame and a message.
	 */
	private void bMonActionPerformed(ActionEvent evt) {
		GlassPaneWorker worker = new GlassPaneWorker(){
			@Override
			protected Object doInBackground() throws Exception{
				consultaBanxico();
				return null;
			}
		};
		worker.execute(new Color(235, 235, 235, 180),getMainFrame(),"Consultando Banco de México...", null);
	}

	private void lMonMouseClicked(MouseEvent evt) {
		cambiarMon();
	}

	private void lTCamMouseClicked(MouseEvent evt) {
		tipoCambio();
	}

	private void bBusActionPerformed(ActionEvent evt) {
		buscar();
	}

	private void tfClaveFocusGained(FocusEvent evt) {
		Focus.gainFocus(evt);
	}

	/**
	 * Only a single click opens the client dialog.
	 */
	private void tfCliMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1)
			cliente();
	}

	private void tfFechaMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1)
			fecha();
	}

	/**
	 * A single click on P opens the package contents and on C the characteristics editor. A double
	 * click goes by column name to the matching action; both % Desc and Precio U. lead to the
	 * discount flow.
	 */
	private void tCotizacionMouseClicked(MouseEvent evt) {
       if(evt.getClickCount() == 1){
    	   Point p = evt.getPoint();
           int r = tCotizacion.rowAtPoint(p);
           int c = tCotizacion.columnAtPoint(p);
           int col = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("P");
           int col2 = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("C");
           // P is empty for articles without packages, so only packages react.
           if(r >= 0 && c == col  && !tCotizacion.getValueAt(r, c).equals("")){
        	   if(dMPaq == null)
        		   dMPaq = new DMosPaqueteCot(getMainFrame(), true);
        	   dMPaq.abrir(listaDetalle.get(r).getArticulo());
           }
           else if(r >= 0 && c == col2 && !tCotizacion.getValueAt(r, c).equals("")){
        	   editarCarac(listaDetalle.get(r));

           }
       }
       else if(evt.getClickCount() == 2){
    	   Point p = evt.getPoint();
           int c = tCotizacion.columnAtPoint(p);
           // The view column name matches the binding order because reordering is off.
           String columna = tCotizacion.getColumnName(c);

           switch(columna){
           case "Cant":
        	   cantidad();
        	   break;
           case "Descripción": editar();
        	   break;
           case "Importe":
        	   importe();
           break;
           case "I":
        	   editarImpuestos();
        	   break;
           case "% Desc":
        	   descuentoClick();
        	   break;
           case "Precio U.":
        	   descuentoClick();
        	   break;
           case "% Util":
        	   utilidad();
        	   break;
           case "Img":
        	   imagen();
           }
       }
	}

	private void tCotizacionMouseEntered(MouseEvent evt) {
	}

	private void tCotizacionMouseExited(MouseEvent evt) {
		setCursor(cDefCur);
	}

	/**
	 * Hand cursor over non-empty P and C cells; since C is never empty, every C cell shows it.
	 */
	private void tCotizacionMouseMoved(MouseEvent evt) {
		Point p = evt.getPoint();
        int r = tCotizacion.rowAtPoint(p);
        int c = tCotizacion.columnAtPoint(p);
        int col = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("P");
        int col2 = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("C");
        if(r >= 0 && c >= 0 &&( (c == col || c==col2) && !tCotizacion.getValueAt(r, c).equals(""))){
        	setCursor(cHanCur);
        }
        else{
        	setCursor(cDefCur);
        }
	}

	private void tfVenMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1)
			vendedor();
	}

	private void bRemVenActionPerformed(ActionEvent evt) {
		removerVendedor();
	}

	private void tfFormatoMouseClicked(MouseEvent evt) {
		if(evt.getClickCount()==1)
			formato();
	}

	private void miCompatiblesActionPerformed(ActionEvent evt) {
		mostrarVinculados(0);
	}

	private void miTagsActionPerformed(ActionEvent evt) {
		mostrarVinculados(1);
	}

	/**
	 * Only single clicks; the worker keeps the overlay up while cambiarTotal runs.
	 */
	private void lTotalMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1){
			GlassPaneWorker worker = new GlassPaneWorker(){
				@Override
				protected Object doInBackground() throws Exception{
					// invokeAndWait runs cambiarTotal and its dialogs on the event thread while
					// the worker waits.
					SwingUtilities.invokeAndWait(PCotizacion.this::cambiarTotal);
					return null;
				}
			};
			worker.execute(new Color(235, 235, 235, 180),getMainFrame(),"Cambiando Totales...", null);
		}
	}

	/**
	 * Focus on a table with rows but no selection selects the first row; an empty table hands
	 * focus back to tfClave.
	 */
	private void tCotizacionFocusGained(FocusEvent evt) {
		if(tCotizacion.getRowCount() > 0 && tCotizacion.getSelectedRow() == -1)
			tCotizacion.getSelectionModel().setSelectionInterval(0, 0);
		else if(tCotizacion.getRowCount()== 0){
			tfClave.requestFocusInWindow();
		}
	}

	/**
	 * Leaving the table clears its selection and moves focus to tfClave.
	 */
	private void tCotizacionFocusLost(FocusEvent evt) {
		tCotizacion.clearSelection();
		tfClave.requestFocusInWindow();
	}

	/**
	 * Enter does nothing and Backspace goes back to tfClave. + adds a unit, - removes one with the
	 * cantidad permission, and Alt+Down or Alt+Up swaps the line with its neighbor.
	 */
	private void tCotizacionKeyPressed(KeyEvent evt) {
		int r = tCotizacion.getSelectedRow();
			if(evt.getKeyCode()==KeyEvent.VK_ENTER && tCotizacion.getSelectedRow() != -1){
				// Enter sobre un renglón seleccionado no hace nada
			}
	         else if(evt.getKeyCode()==KeyEvent.VK_BACK_SPACE){
	        	 tCotizacion.clearSelection();
	        	 tfClave.requestFocusInWindow();
	        }

		 else if(r != -1 && evt.getKeyChar()=='+'){
			ArticuloCotizacion ac = listaDetalle.get(r);
			BigDecimal cant = ac.getCantidad();
			// cambiarCantidad ignores negative results, so - stops at zero.
			cambiarCantidad(r, cant.add(BigDecimal.ONE));
		}

		else if(r != -1 && evt.getKeyChar()=='-'){
			if(!LazyElement.tienePermiso(PCotizacion.class.getName(),"cantidad"))
				return;
			ArticuloCotizacion ac =
				listaDetalle.get(r);
				BigDecimal cant = ac.getCantidad();
			cambiarCantidad(r,  cant.subtract(BigDecimal.ONE));
		}
		else if(r != -1 && evt.getModifiers()== InputEvent.ALT_MASK
				&& evt.getKeyCode()==KeyEvent.VK_DOWN){
            // Both lists are swapped at the same indexes to stay aligned; the new order is stored
            // as orden at the next save.
            if(r + 1 < listaDetalle.size()){
            	List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            	lDet.addAll(listaDetalle);
				Collections.swap(lDet,r,r+1);
				Collections.swap(listaArticulos, r, r+1);
				setListaDetalle(lDet);
				tCotizacion.requestFocusInWindow();
				tCotizacion.getSelectionModel().setSelectionInterval(r+1, r+1);
				tCotizacion.changeSelection(r+1, 0, false, false);
            	 }

		}
		else if(r != -1 && evt.getModifiers()== InputEvent.ALT_MASK
				&& evt.getKeyCode()==KeyEvent.VK_UP){
           if(r-1 >= 0){
        	   List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
        	   lDet.addAll(listaDetalle);
        	   Collections.swap(lDet,r,r-1);
        	   Collections.swap(listaArticulos, r, r-1);
        	   setListaDetalle(lDet);
        	   tCotizacion.requestFocusInWindow();
        	   tCotizacion.getSelectionModel().setSelectionInterval(r-1, r-1);
        	   tCotizacion.changeSelection(r-1, 0, false, false);
           }
		}
	}

	/**
	 * Down arrow in the capture field moves into the table.
	 */
	private void tfClaveKeyReleased(KeyEvent evt) {
	   if(evt.getKeyCode() ==KeyEvent.VK_DOWN)
		   tCotizacion.requestFocusInWindow();
	}

	/**
	 * Saves the quotation, then loads whatever the advanced options dialog returns; laMisma false
	 * keeps the repricing dialog closed during that load.
	 */
	private void bConfigActionPerformed(ActionEvent evt) {
		if(cotizacionAbierta()){
			if(dOpciones == null)
				dOpciones = new DOpcionesAvanzadas(getMainFrame(), true);
			laMisma = false;
			guardarCotizacion();
			setCotizacion(dOpciones.abrir(cotizacion));
		}
		tfClave.requestFocusInWindow();
	}

	/**
	 * Rebuilds PAT_SIN from the base currency's symbol, then selects the remembered row when it
	 * still exists, otherwise focuses tfClave.
	 */
	public void recuperarFocus() {
		String moneda = monedaController.find(1).getCaracter();
		PAT_SIN= moneda + base;
		if(ren != -1 && ren < tCotizacion.getRowCount()){
			tCotizacion.requestFocusInWindow();
			tCotizacion.getSelectionModel().setSelectionInterval(ren,ren);
		}
		else
		tfClave.requestFocusInWindow();
	}

	/**
	 * Without mostrarUtilidad, the % Util and Pcio U. Com columns are clamped to 1 pixel and
	 * pDatosUtil is hidden; with it, the limits are lifted and the widths restored.
	 */
	public void onSelected() {
		if(!LazyElement.tienePermiso(PCotizacion.class.getName(), "mostrarUtilidad")){
			tCotizacion.getColumn("% Util").setWidth(1);
			tCotizacion.getColumn("% Util").setPreferredWidth(1);
			tCotizacion.getColumn("% Util").setMinWidth(1);
			tCotizacion.getColumn("% Util").setMaxWidth(1);
			tCotizacion.getColumn("Pcio U. Com").setWidth(1);
			tCotizacion.getColumn("Pcio U. Com").setPreferredWidth(1);
			tCotizacion.getColumn("Pcio U. Com").setMinWidth(1);
			tCotizacion.getColumn("Pcio U. Com").setMaxWidth(1);
			pDatosUtil.setVisible(false);
			pDatosUtil.setSize(0, 0);
		}
		else{
			// A column's width is clamped between its minimum and maximum, so the limits are reset
			// before the widths.
			tCotizacion.getColumn("% Util").setMinWidth(Integer.MIN_VALUE);
			tCotizacion.getColumn("% Util").setMaxWidth(Integer.MAX_VALUE);
			tCotizacion.getColumn("% Util").setWidth(69);
			tCotizacion.getColumn("% Util").setPreferredWidth(69);
			tCotizacion.getColumn("Pcio U. Com").setMinWidth(Integer.MIN_VALUE);
			tCotizacion.getColumn("Pcio U. Com").setMaxWidth(Integer.MAX_VALUE);
			tCotizacion.getColumn("Pcio U. Com").setWidth(88);
			tCotizacion.getColumn("Pcio U. Com").setPreferredWidth(88);
			pDatosUtil.setVisible(true);
		}
	}

	/**
	 * Gives every controller the factory, then reads the base currency's symbol, the default
	 * currency, weight unit, logo, print format and the logged user's seller.
	 */
	public void initEntityManagerFactory(EntityManagerFactory emf) {
		clienteController.setEntityManagerFactory(emf);
		cotizacionController.setEntityManagerFactory(emf);
		articuloController.setEntityManagerFactory(emf);
		detalleCotController.setEntityManagerFactory(emf);
		detalleCotPreController.setEntityManagerFactory(emf);
		ventaConfController.setEntityManagerFactory(emf);
		historialController.setEntityManagerFactory(emf);
		monedaController.setEntityManagerFactory(emf);
		empresaController.setEntityManagerFactory(emf);
		usuarioController.setEntityManagerFactory(emf);
		impuestoController.setEntityManagerFactory(emf);

		//Colocamos el fomato para la moneda
		String moneda = monedaController.find(1).getCaracter();
		PAT_SIN= moneda + base;

		//Recuperamos la moneda por defecto.
		VentaConf ventaConf = ventaConfController.find(1);
		// null first, so setting the default currency always fires and binds the table.
		this.setMonedaCot(null);
		setMonedaCot(monedaController.find(ventaConf.getMoneda()));
		setPeso(new BigDecimal("0.00"));
		this.setUnidadPeso(ventaConf.getUnidadPeso());
		imgEmp = empresaController.find(1).getLogo();
		Imagen.loadByteImageToPanel(imgEmp, pbImg);
		// Format follows the printer setting: 0 means letter size.
		if(PImpresoras.tipoCotizacion == 0)
			setFormato("Tamaño Carta");
		else
			setFormato("Ticket");
		if(HistorialAuxiliar.getUsuario() != null){
			// The seller comes from the user record of the user in HistorialAuxiliar, when there
			// is one.
			setVendedor(usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());

		}

	}
	@Action
    public void cambiarMon() {
        JoinPoint point = Factory.makeJP(ajc$tjp_34, this, this);
        ActionAspect.aspectOf().around(new CambiarMonClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

	/**
	 * Requires PMoneda's banxico permission; the dialog is built once and reused.
	 */
	private void consultaBanxico(){
		if(!LazyElement.tienePermiso(PMoneda.class.getName(), "banxico")){
			JOptionPane.showMessageDialog(getMainFrame(), "No tienes permiso para consultar los precios en el " +
					"Banco de México","Mensaje",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if(dMonB == null)
			dMonB = new DMonedaBanxico(getMainFrame(), true, getEntityManagerFactory(), this);
		dMonB.abrir();
	}

    

	@Action
    public void tipoCambio() {
        JoinPoint point = Factory.makeJP(ajc$tjp_35, this, this);
        ActionAspect.aspectOf().around(new TipoCambioClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }

	/**
	 * Acts only when the rate changes: stores it, reloads the currency, and sets it again through
	 * null so the lines are recomputed with the new rate.
	 */
	public void modificarTipoCambio(BigDecimal tc) {
		if (tc.compareTo(monedaCot.getTipoCambio()) != 0) {
			monedaController.updateTipoCambio(monedaCot.getMonId(), tc);
			Moneda mon = monedaController.find(monedaCot.getMonId());
                setMoneda(null);
                setMoneda(mon);
		}
	}

        /**
         * IMoneda callback; a currency from any dialog goes through setMonedaCot.
         */
        @Override
	public void setMoneda(Moneda mon){
		setMonedaCot(mon);
	}

	/**
	 * For a foreign currency, recomputes every line's mon values and refreshes the list. In every
	 * non-null case it switches the bindings, reapplies column visibility and copies the currency,
	 * rate and abbreviation into the quotation before firing.
	 */
	public void setMonedaCot(Moneda monedaCot) {
		Moneda oldMonedaCot = this.monedaCot;
		this.monedaCot = monedaCot;
		if (monedaCot != null) {
			lMon.setIcon(new ImageIcon(monedaCot.getImg16()));
			// The base currency needs no per-line conversion.
			if (monedaCot.getMonId() != 1) {
				int dec = ventaConfController.find(1).getDecimales();
				listaDetalle.stream().forEach(ac -> {
					calcularMonedaIndividual(ac, dec);
					calcularPreciosEImportes(ac);
				});
				
				List<ArticuloCotizacion> lDet = new ArrayList<>();
				lDet.addAll(listaDetalle);
				listaDetalle.clear();
				setListaDetalle(lDet);
			}
			bindTable(monedaCot.getMonId());
			// The rebind rebuilt the columns, so hidden columns are hidden again.
			onSelected();
			if (cotizacion != null) {
				// Currency, rate and abbreviation are copied into the quotation, and the totals
				// recomputed and merged.
				cotizacion.setMoneda(monedaCot);
				cotizacion.setMonTipoCambio(monedaCot.getTipoCambio());
				cotizacion.setMonAbr(monedaCot.getAbr());
				calcularTotales();
			}
		} else {
			lMon.setIcon(null);
		}
		firePropertyChange(PROP_MONEDACOT, oldMonedaCot, monedaCot);
	}

	public Moneda getMonedaCot() {
		return monedaCot;
	}

        /**
         * Stores every received rate through monedaController. When one matches the current
         * currency, its Moneda takes the new rate and is set again through null to refresh the
         * lines.
         */
        @Override
	public void setMonedaBanxicoList(List<MonedaBanxico> lMonBan){
		// The first map runs for every element, since forEach pulls the whole stream; only
		// matching elements pass the filter.
		lMonBan.stream()
                        .map(mb -> {
                            monedaController.updateTipoCambio(mb.getMoneda().getMonId(), mb.getTipoDeCambio());
                            return mb;
                        })
                        .filter(mb -> monedaCot.equals(mb.getMoneda()))
                        .map(mb -> {
                            mb.getMoneda().setTipoCambio(mb.getTipoDeCambio());
                            return mb;
                        }).forEach(mb -> {
                            setMoneda(null);
                            setMoneda(mb.getMoneda());
                        });
		// Reloads the controller's currency list after the updates.
		monedaController.updateListaMonedas();
	}
        
        public BigDecimal getPeso() {
            return peso;
        }
        
        /**
         * The field keeps scale 4 (1.23456 → 1.2346); the event and the quotation get the value as
         * passed.
         */
        public void setPeso(BigDecimal peso){
            BigDecimal oldPeso = this.peso;
            this.peso = peso.setScale(4, RoundingMode.HALF_UP);
            firePropertyChange(PROP_PESO, oldPeso, peso);
            if(cotizacion != null){
                cotizacion.setPeso(peso);
            }
        }
        
        public String getUnidadPeso() {
            return unidadPeso;
        }

        public void setUnidadPeso(String unidadPeso) {
            String oldUnidadPeso = this.unidadPeso;
            this.unidadPeso = unidadPeso;
            firePropertyChange(PROP_UNIDADPESO, oldUnidadPeso, unidadPeso);
        }

        public BigDecimal getUnidades() {
            return unidades;
        }

        public void setUnidades(BigDecimal unidades) {
            BigDecimal oldUnidades = this.unidades;
            this.unidades = unidades;
            firePropertyChange(PROP_UNIDADES, oldUnidades, unidades);
        }
        
        /**
         * Weight is the sum of quantity × article weight over article lines, skipping services
         * unless servUnidades is on; units sum every line's quantity. Example: 2 units of 1.5 kg
         * plus one service → weight 3.0000, units 3.
         */
        private void contarUnidadesPeso(VentaConf vc){
            BigDecimal uni = BigDecimal.ZERO, peso = BigDecimal.ZERO;
            peso = listaDetalle.stream()
                    .map(ac -> {
                        if (ac.getDetalleCot() != null) {
                            Articulo art = ac.getArticulo();
                            // Pre-article lines add no weight.
                            if (!art.getServicio() || vc.getServUnidades()) {
                                return ac.getCantidad().multiply(art.getPeso());
                            }
                        }
                        return BigDecimal.ZERO;
                    }).reduce(BigDecimal.ZERO, BigDecimal::add);
                uni = listaDetalle.stream().map(ac -> {
                    return ac.getCantidad();
                }).reduce(BigDecimal.ZERO, BigDecimal::add);
            
            setUnidades(uni);
            setPeso(peso);
        }

	/**-----------------------------------------------------------------
	 * Listeners
	 * ----------------------------------------------------------------*/
        @Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Lines report changes as importeVenta; any other property is ignored.
		if(evt.getPropertyName().equals("importeVenta")){
			calcularTotales();
		}
	}

	/**-----------------------------------------------------------------
	 * Formato
	 * ----------------------------------------------------------------*/
	public void abrirFormato() {
		// Clears ren so focus goes back to tfClave after the format dialog.
		if (dForm == null) {
			dForm = new DFormato(getMainFrame(), true, this);
		}
		ren = -1;
		dForm.abrir();
	}

	/**
	 * Sets row r's quantity, recomputes unrounded amounts, mon values, discount and margin,
	 * refreshes the list, then checks wholesale prices for that row.
	 */
	private void cambiarCantidad(int r, BigDecimal cant) {
		ArticuloCotizacion ac = listaDetalle.get(r);
		// A negative quantity leaves the line unchanged.
		if (cant.compareTo(BigDecimal.ZERO) == -1) {
			return;
		}
		ac.setCantidad(cant);
		ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
		ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()));
		ac.setDiferencia(ac.getImporteCon().subtract(ac.getImporteCompra()));
		calcularMonedaIndividual(ac, ventaConfController.find(1).getDecimales());
		calcularDescuento(ac);
		calcularUtilidad(ac);

		List<ArticuloCotizacion> lDet = new ArrayList<>();
		lDet.addAll(listaDetalle);
		listaDetalle.clear();
		setListaDetalle(lDet);
		verificarMayoreo(r, ventaConfController.find(1));
		tCotizacion.requestFocusInWindow();
		tCotizacion.getSelectionModel().setSelectionInterval(r, r);
	}

        /**
         * Reprices eligible article lines to level pre, walking down to the first positive price.
         * numPrecioCli follows pre only when VentaConf numPreCli is on. Example: pre 4, precio4 0,
         * precio3 85 → 85 with taxes.
         */
        @Override
        public void numeroPrecioGeneral(int pre) {
                System.out.println("PRECIO: " + pre);
                numPrecioCli = ventaConfController.find(1).getNumPreCli() ? pre : numPrecioCli;
                ArticuloCotizacion ac;
                for (int i = 0; i < listaDetalle.size(); i++) {
                    ac = listaDetalle.get(i);
                    if(ac.getDetalleCot() != null && 
                       ac.getArticulo().getTipo() == 0 &&
                       !ac.getArticulo().getClave().equals("ARTCOMRPS") &&
                       !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento())
                       )
                    {
                        // p counts down from pre; a level with no positive price is skipped, and
                        // the loop ends after the first one found.
                        int p = pre;
                        while (p > 0) {
                            if (obtenerPrecioNum(ac.getArticulo(), p).compareTo(BigDecimal.ZERO) <= 0) {
                                p--;
                                continue;
                            }
                            ac.setPrecioCon(calc.calcularPrecioConImpuestos(obtenerPrecioNum(ac.getArticulo(), p),
                                            ac.getArticulo().getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), 
                                            ventaConfController.find(1).getDecimales()));
                            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                            calcularPreciosEImportes(ac);
                            calcularDescuento(ac);
                            calcularUtilidad(ac);
                            calcularMonedaIndividual(ac, ventaConfController.find(1).getDecimales());
                            break;
                        }
				verificarMayoreo(i, ventaConfController.find(1));
                    }
                }
                List<ArticuloCotizacion> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
                tfClave.requestFocusInWindow();
        }

	/**
	 * Discount = (normal price with taxes − price with taxes) × quantity, kept only when positive;
	 * the percentage is per unit over the normal price. Example: 116.00 and 104.40, quantity 3 →
	 * 34.80 and 10.00. A zero amount gives 0%.
	 */
	private void calcularDescuento(ArticuloCotizacion artCot) {
            BigDecimal desc;
            if (artCot.getDetalleCot() != null) 
            {
                System.out.println("#PrecioNorCon: " + artCot.getPrecioNorCon());
                System.out.println("#PrecioCon   : " + artCot.getPrecioCon());
                desc = BigDecimal.ZERO;
                if (artCot.getPrecioCon().compareTo(artCot.getArticulo().getPrecio1()) == 1) {
                    desc = artCot.getPrecioNorCon().subtract(artCot.getPrecioCon());
                } else {
                    desc = artCot.getPrecioNorCon().subtract(artCot.getPrecioCon());
                }

                BigDecimal descInd = desc;
                desc = desc.multiply(artCot.getCantidad());
                // A negative difference, a price above normal, records no discount.
                if (desc.compareTo(BigDecimal.ZERO) > 0) {
                    artCot.setDescTotal(desc);
                    if (artCot.getImporteCon().compareTo(BigDecimal.ZERO) == 0) {
                        artCot.setDescuentoPorcentaje(BigDecimal.ZERO);
                    } else {
                        artCot.setDescuentoPorcentaje(descInd.multiply(BigDecimal.valueOf(100))
                                .divide(artCot.getPrecioNorCon(), 2, RoundingMode.HALF_UP));
                    }
                } else {
                    artCot.setDescTotal(BigDecimal.ZERO);
                    artCot.setDescuentoPorcentaje(BigDecimal.ZERO);
                }
            }else{
                    desc = artCot.getPrecioNorCon().subtract(artCot.getPrecioCon());

                    BigDecimal descInd = desc;
                    desc = desc.multiply(artCot.getCantidad());
                    if (desc.compareTo(BigDecimal.ZERO) > 0) {
                        artCot.setDescTotal(desc);
                        if (artCot.getImporteCon().compareTo(BigDecimal.ZERO) == 0) {
                            artCot.setDescuentoPorcentaje(BigDecimal.ZERO);
                        } else {
                            artCot.setDescuentoPorcentaje(descInd.multiply(BigDecimal.valueOf(100))
                                .divide(artCot.getPrecioNorCon(), 2, RoundingMode.HALF_UP));
                        }
                    } else {
                        artCot.setDescTotal(BigDecimal.ZERO);
                        artCot.setDescuentoPorcentaje(BigDecimal.ZERO);
                    }
            }
            calcularUtilidad(artCot);
            calcularPreciosEImportes(artCot);
	}

	/**
	 * Margin from price and purchase price, both rounded to 2, through calc.calcularMargen; with
	 * no positive purchase price the margin is 0.
	 */
	private void calcularUtilidad(ArticuloCotizacion ac) {
            System.out.println("Calcular Utilidad:\n" +
                " Precio Venta: " + ac.getPrecioCon() +
                "\nPrecio Compra: " + ac.getPrecioCompra());
            if (ac.getDetalleCot() != null)
            {
                if(ac.getPrecioCompra().compareTo(BigDecimal.ZERO) == 1) {
                    ac.setUtilidad(calc.calcularMargen(ac.getPrecioCon().setScale(2, RoundingMode.HALF_UP),
                                    ac.getPrecioCompra().setScale(2, RoundingMode.HALF_UP), BigDecimal.ONE,
                                    2, getEntityManagerFactory()));
                }else{
                    ac.setUtilidad(new BigDecimal(0));
                }

            }else if(ac.getPrecioCompra().compareTo(BigDecimal.ZERO) == 1) {
                    ac.setUtilidad(calc.calcularMargen(ac.getPrecioCon().setScale(2, RoundingMode.HALF_UP),
                                    ac.getPrecioCompra().setScale(2, RoundingMode.HALF_UP), BigDecimal.ONE,
                                    2, getEntityManagerFactory()));
                }else{
                    ac.setUtilidad(new BigDecimal(0));
                }
    	}

	/**
	 * Recounts units first, since the global tiers read them. Per-article tiers run when enabled
	 * and i is a valid row; otherwise global tiers run when enabled.
	 */
	private void verificarMayoreo(int i, VentaConf vc) {
            contarUnidadesPeso(vc);
            // i of -1, passed after removals, skips the per-article check.
            if (vc.getMayoreo() && i >= 0) {
                verificarMayoreoInd(i, vc);

            } else if (vc.getMayoreoGlobal()) {
                verificarMayoreoGlobal(vc);
            }				
		
	}

	/**
	 * Picks a price level from the total units and the configured thresholds, then reprices
	 * eligible article lines and recalculates pre-article lines. Example: thresholds 10 and 20,
	 * tier 3 unset: 12 units → 1, 25 → 2, 5 → no tier.
	 */
	private void verificarMayoreoGlobal(VentaConf vc) {
		int pre = 0;
		BigDecimal precioNum = BigDecimal.ZERO;
		// A zero second threshold disables the global tiers.
		if (vc.getMayoreo2().compareTo(BigDecimal.ZERO) == 1) {
			if (unidades.compareTo(vc.getMayoreo1()) >= 0 && unidades.compareTo(vc.getMayoreo2()) == -1) {
				pre = 1;
			}
			if (vc.getMayoreo3().compareTo(BigDecimal.ZERO) == 1) {
				if (unidades.compareTo(vc.getMayoreo2()) >= 0 && unidades.compareTo(vc.getMayoreo3()) == -1) {
					pre = 2;
				}
				if (vc.getMayoreo4().compareTo(BigDecimal.ZERO) == 1) {
					if (unidades.compareTo(vc.getMayoreo3()) >= 0 && unidades.compareTo(vc.getMayoreo4()) == -1) {
						pre = 3;
					}
					if (unidades.compareTo(vc.getMayoreo4()) >= 0) {
						pre = 4;
					}
				} else {
					if (unidades.compareTo(vc.getMayoreo3()) >= 0) {
						pre = 3;
					}
				}
			} else {
				if (unidades.compareTo(vc.getMayoreo2()) >= 0) {
								pre = 2;
				}
			}
		}

		// When a tier applied, the client's level wins if it is higher: tier 2 with client level 3
		// gives 3.
		if (pre != 0 && cliente.getPrecio() > pre) {
			pre = cliente.getPrecio();
		}
		// With no tier, pre is 0 and article lines keep their prices.
		for(ArticuloCotizacion ac : listaDetalle){
                    if (ac.getDetalleCotPre() != null) {
								ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
                                ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()));
								calcularDescuento(ac);
								calcularUtilidad(ac);
								calcularMonedaIndividual(ac, ventaConfController.find(1).getDecimales());
								calcularTotales();
                    }else if(ac.getArticulo().getTipo() == 0 &&
                     !ac.getArticulo().getClave().equals("ARTCOMRPS") &&
                     !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento())
                         ){
                            // Walks down from the chosen level to the first positive price; these
                            // prices with taxes leave out IEPS.
                            for (int p = pre; p > 0; p--) { 
                                    precioNum = calc.calcularPrecioConImpuestos(obtenerPrecioNum(ac.getArticulo(), p), 
                                                    ac.getDetalleCot().getImpuestoList(), false, BigDecimal.ZERO, vc.getDecimales());
                                    if (obtenerPrecioNum(ac.getArticulo(), p).compareTo(BigDecimal.ZERO) > 0) {	
                                            ac.setPrecioCon(precioNum);
                                            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
                                            ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()));
                                            calcularDescuento(ac);
                                            calcularUtilidad(ac);
                                            calcularMonedaIndividual(ac, ventaConfController.find(1).getDecimales());
                                            calcularTotales();
                                            break;
                                    }
                            }
                    }
            }
            List<ArticuloCotizacion> lDet = new ArrayList<>();
            lDet.addAll(listaDetalle);
            listaDetalle.clear();
            setListaDetalle(lDet);
	}

	/**
	 * Same tiers per line, using its quantity and the article's own thresholds. Pre-article lines
	 * are skipped. The client's level wins when higher, and the line is repriced only when a tier
	 * matched.
	 */
	private void verificarMayoreoInd(int i, VentaConf vc) {
		if (vc.getMayoreo()) {
			ArticuloCotizacion ac = listaDetalle.get(i);
			Articulo a = ac.getArticulo();
			int precio = 1;
			boolean may = false;
            // Pre-article lines return before any tier is read.
            if(ac.getDetalleCotPre() != null){ return;/** Precio Mayoreo Predeterminado */ }
			if (a.getMayoreo2().compareTo(BigDecimal.ZERO) == 1) {
				if (ac.getCantidad().compareTo(a.getMayoreo1()) >= 0 && ac.getCantidad().compareTo(a.getMayoreo2()) == -1) {
					precio = 1;
					may = true;
				}
				if (a.getMayoreo3().compareTo(BigDecimal.ZERO) == 1) {
					if (ac.getCantidad().compareTo(a.getMayoreo2()) >= 0 && ac.getCantidad().compareTo(a.getMayoreo3()) == -1) {
						precio = 2;
						may = true;
					}
					if (a.getMayoreo4().compareTo(BigDecimal.ZERO) == 1) {
						if (ac.getCantidad().compareTo(a.getMayoreo3()) >= 0 && ac.getCantidad().compareTo(a.getMayoreo4()) == -1) {
							precio = 3;
							may = true;
						}
						if (ac.getCantidad().compareTo(a.getMayoreo4()) >= 0) {
							precio = 4;
							may = true;
						}
					} else {
						if (ac.getCantidad().compareTo(a.getMayoreo3()) >= 0){
							precio = 3;
							may = true;
						}
					}
				} else {
					if (ac.getCantidad().compareTo(a.getMayoreo2()) >= 0) {
						precio = 2;
						may = true;
					}
				}
			}
				
			// A client level above the tier raises the price level used.
			if (cliente.getPrecio() > precio) {
				precio = cliente.getPrecio();
			}
			if (may) {
				ac.setPrecioCon(calc.calcularPrecioConImpuestos(obtenerPrecioNum(a, precio), 
                                ac.getArticulo().getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), vc.getDecimales()));
				ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
				calcularDescuento(ac);
				calcularUtilidad(ac);
				calcularMonedaIndividual(ac, ventaConfController.find(1).getDecimales());
				List<ArticuloCotizacion>lDet = new ArrayList<>();
				lDet.addAll(listaDetalle);
				listaDetalle.clear();
				setListaDetalle(lDet);
			}
		}
	}
    
    /**
     * Turns a typed amount into a quantity at the current unit price, in the quote currency when
     * it is active, refusing fractional quantities for non-bulk articles. Example: 300.00 at
     * 116.00 → 2.5862.
     */
    public void cambiarImporte(int i, BigDecimal imp) {
        ArticuloCotizacion ac = listaDetalle.get(i);
        // The quantity passes through a double before the bulk check.
        BigDecimal cant = BigDecimal.valueOf((monedaCot.getMonId() == 1 ? imp.divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP) : imp.divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP)).doubleValue());
        VentaConf vc = this.ventaConfController.find(1);
        // Allowed when bulk sales are on, the article is bulk, or the quantity is whole.
        if (!(!vc.getVentaGranel() && !ac.getArticulo().getGranel() && cant.stripTrailingZeros().scale() > 0)) {
            if (ac.getDetalleCot() != null) {
                // Stock is reloaded so the Exis. column is current.
                ac.getArticulo().setExistencia(this.articuloController.find(ac.getArticulo().getArtId()).getExistencia());
                if (this.monedaCot.getMonId() == 1) {
                    // The quantity is set first so wholesale tiers can change the price; then it
                    // is recomputed from the amount at that price.
                    ac.setCantidad(imp.divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, this.ventaConfController.find(1));
                    ac.setImporteCon(imp);
                    ac.setCantidad(ac.getImporteCon().divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                    calcularMonedaIndividual(ac, this.ventaConfController.find(1).getDecimales());
                } else {
                    // In the quote currency the amount is kept as monImporteCon and the base
                    // amount is derived from the quantity.
                    ac.setCantidad(imp.divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, this.ventaConfController.find(1));
                    ac.setMonImporteCon(imp);
                    ac.setCantidad(ac.getMonImporteCon().divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                }
            } else {
                if (this.monedaCot.getMonId() == 1) {
                    ac.setCantidad(imp.divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, this.ventaConfController.find(1));
                    ac.setImporteCon(imp);
                    ac.setCantidad(ac.getImporteCon().divide(ac.getPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                    calcularMonedaIndividual(ac, this.ventaConfController.find(1).getDecimales());
                } else {
                    ac.setCantidad(imp.divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    verificarMayoreo(i, this.ventaConfController.find(1));
                    ac.setMonImporteCon(imp);
                    ac.setCantidad(ac.getMonImporteCon().divide(ac.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
                    ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
                    calcularDescuento(ac);
                    calcularUtilidad(ac);
                }
            }
            List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            lDet.addAll(this.listaDetalle);
            this.listaDetalle.clear();
            setListaDetalle(lDet);

            this.tCotizacion.requestFocusInWindow();
            this.tCotizacion.getSelectionModel().setSelectionInterval(i, i);
        } else {
            JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    public BigDecimal getDescuento() {
        return this.descuento;
    }
    
    /**
     * Also copied into the quotation, where calcularTotales reads it on its next run.
     */
    public void setDescuento(BigDecimal descuento) {
        BigDecimal oldDescuento = this.descuento;
        this.descuento = descuento;
        firePropertyChange(PROP_DESCUENTO, oldDescuento, descuento);
        if (this.cotizacion != null) {
            this.cotizacion.setDescuento(descuento);
        }
    }
    
    public BigDecimal getMonDescuento() {
        return this.monDescuento;
    }
    
    public void setMonDescuento(BigDecimal monDescuento) {
        BigDecimal oldMonDescuento = this.monDescuento;
        this.monDescuento = monDescuento;
        firePropertyChange(PROP_MONDESCUENTO, oldMonDescuento, monDescuento);
        if (this.cotizacion != null) {
            this.cotizacion.setMonDescuento(monDescuento);
        }
    }
    
    public BigDecimal getMonCompra() {
        return this.monCompra;
    }
    
    public void setMonCompra(BigDecimal monCompra) {
        BigDecimal oldMonCompra = this.monCompra;
        this.monCompra = monCompra;
        firePropertyChange(PROP_MONCOMPRA, oldMonCompra, monCompra);
    }
    
    public BigDecimal getMonDiferencia() {
        return this.monDiferencia;
    }
    
    public void setMonDiferencia(BigDecimal monDiferencia) {
        BigDecimal oldMonDiferencia = this.monDiferencia;
        this.monDiferencia = monDiferencia;
        firePropertyChange(PROP_MONDIFERENCIA, oldMonDiferencia, monDiferencia);
    }
    
    public BigDecimal getMonTotal() {
        return this.monTotal;
    }
    
    public void setMonTotal(BigDecimal monTotal) {
        BigDecimal oldMonTotal = this.monTotal;
        this.monTotal = monTotal;
        firePropertyChange(PROP_MONTOTAL, oldMonTotal, monTotal);
    }
    
    public Vendedor getVendedor() {
        return this.vendedor;
    }
    
    /**
     * Copied into the quotation; null removes the seller.
     */
    public void setVendedor(Vendedor vendedor) {
        Vendedor oldVendedor = this.vendedor;
        this.vendedor = vendedor;
        firePropertyChange(PROP_VENDEDOR, oldVendedor, vendedor);
        if (this.cotizacion != null) {
            this.cotizacion.setVendedor(vendedor);
        }
    }
    
    /**
     * The removal uses the vendedor permission and its message.
     */
    @ActionValidator(clazz = "jalralio.secotizacion.PCotizacion", action = "vendedor", message = "No tienes permiso de modificar el vendedor")
    @Action
    public void removerVendedor() {
        JoinPoint point = Factory.makeJP(ajc$tjp_36, this, this);
        ActionAspect.aspectOf().around(new RemoverVendedorClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }
    
    @Action
    public void cambiarTotal() {
        JoinPoint point = Factory.makeJP(ajc$tjp_37, this, this);
        ActionAspect.aspectOf().around(new CambiarTotalClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }
    
    @Action
    public void cambiarTotalx() {
        JoinPoint point = Factory.makeJP(ajc$tjp_38, this, this);
        ActionAspect.aspectOf().around(new CambiarTotalxClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
    }
    
    /**
     * Opens the article selector on the compatible articles (caso 0) or related tags (caso 1) of
     * the row recorded at the last mouse release; it does nothing when index is -1.
     */
    public void mostrarVinculados(int caso) {
        if (this.index != -1) {
            if (this.dSArt == null) {
                this.dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this, true);
            }
            int dec = this.ventaConfController.find(1).getDecimales();
            // The article is wrapped at price level 1 with the configured decimals.
            ArticuloAuxiliar articuloAuxiliar = new ArticuloAuxiliar(this.listaDetalle.get(this.index).getArticulo(), 1, dec);
            // The selector mode follows the paquete and articulo permissions of the sales panel
            // class.
            if ((LazyElement.tienePermiso("jalralio.seventas.PVentas", "paquete")) && (!LazyElement.tienePermiso("jalralio.seventas.PVentas", "articulo"))) {
                this.dSArt.abrir(this.cliente.getPrecio(), 2, dec, articuloAuxiliar, caso);
            } else if ((!LazyElement.tienePermiso("jalralio.seventas.PVentas", "paquete")) && (LazyElement.tienePermiso("jalralio.seventas.PVentas", "articulo"))) {
                this.dSArt.abrir(this.cliente.getPrecio(), 1, dec, articuloAuxiliar, caso);
            } else {
                this.dSArt.abrir(this.cliente.getPrecio(), 3, dec, articuloAuxiliar, caso);
            }
        }
    }
    
    /**
     * True when any line's unit purchase cost is above its price with taxes. For packages the cost
     * is each component's purchase price with taxes divided by its factor, times its quantity.
     * This is the same rule that colors a row red in MiRenderer.
     */
    private boolean isUtilidadNegativa() {
        boolean per = false;
        for (int row = 0; (row < this.listaDetalle.size()) && (!per); row++) {
            ArticuloCotizacion ac = this.listaDetalle.get(row);
            // A line is skipped when its key contains ARTNCR and its description contains NOTA, or
            // its key is ARTMONPTS.
            if ((!ac.getArticulo().getClave().contains("ARTNCR") || !ac.getArticulo().getDescripcion().contains("NOTA")) && !ac.getArticulo().getClave().equals("ARTMONPTS")) {
                BigDecimal preCom = BigDecimal.ZERO;
                // A package's cost adds up its components.
                if (!ac.getArticulo().getPaqueteList1().isEmpty()) {
                    for (Paquete p : ac.getArticulo().getPaqueteList1()) {
                        ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                        preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                    }
                } else {
                    preCom = ac.getPrecioCompra().divide(ac.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
                }
                if (preCom.compareTo(ac.getPrecioCon()) == 1) {
                    per = true;
                }
            }
        }
        if (per) {
            return true;
        }
        return false;
    }
    
    /**
     * Splits lines for a general quantity change: a fractional quantity excludes non-bulk articles
     * unless bulk sales are on. The confirmation dialog gets both lists and the quantity.
     */
    @Override
    public void verificarCambioCantidad(BigDecimal cantidad) {
        List<String> articulosNoCambiables = new ArrayList<String>();
        List<ArticuloCotizacion> articulosCambiables = new ArrayList<ArticuloCotizacion>();
        for (ArticuloCotizacion ac : this.listaDetalle) {
            // "[key] description" lines make up the list of articles that can't take the quantity.
            if ((!this.ventaConfController.find(1).getVentaGranel()) && (!ac.getArticulo().getGranel()) && (cantidad.stripTrailingZeros().scale() > 0)) {
                articulosNoCambiables.add("[" + ac.getClave() + "] " + ac.getDescripcion());
            } else {
                articulosCambiables.add(ac);
            }
        }
        // A new dialog each time, with this panel as its callback.
        DConfirmarCambioCantidad dConfirm = new DConfirmarCambioCantidad(getMainFrame(), true, this);
        dConfirm.abrir(articulosCambiables, articulosNoCambiables, cantidad);
    }
    
    /**
     * Sets the quantity and an unrounded amount on each chosen line.
     */
    @Override
    public void persistirCambio(List<ArticuloCotizacion> listaCambiar, BigDecimal cantidad) {
        listaCambiar.stream().forEach((ac) -> {
            ac.setCantidad(cantidad);
            ac.setImporteCon(ac.getPrecioCon().multiply(ac.getCantidad()));
        });
        // Runs before calcularTotales so that the totals use any prices the wholesale check sets.
        // The units are recounted first: the global tiers read the new quantities.
        contarUnidadesPeso(this.ventaConfController.find(1));
        verificarMayoreoGlobal(this.ventaConfController.find(1));
        calcularTotales();
        List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
        lDet.addAll(this.listaDetalle);
        this.listaDetalle.clear();
        setListaDetalle(lDet);
    }

    public Reporte generarReporte() {
        System.out.println("Returning Null al Generar Reporte");
        return null;
    }

    public String nombreReporte() {
        return Propiedades.properties.COTIZACION.getSingular();
    }

    /**
     * Builds the quotation report and, when VentaConf cotCuentas is on, adds promissory notes,
     * joining both with unirReportes. It uses impuestos and descuentoSin from the last save;
     * errors are logged and null is returned.
     */
    public JasperPrint generarJasperPrint() {
        JasperPrint unido = null;
        System.out.println("Generando JasperPrint");
        try {
            final EntityManager em = getEntityManagerFactory().createEntityManager();
            System.out.println("Cotizacion: "+cotizacion.getCotId());
            // A missing history entry leaves the date null instead of failing.
            Historial his = historialController.getHistorial("Cotizacion", cotizacion.getCotId(), 0);
            Date historial = null;
            if(his!=null)
            {    
                historial = his.getFecha();
                System.out.println("Fecha Historial: "+his.getFecha());
            }    
            // The notes are titled with the plural label and the quotation id and total.
            if (this.ventaConfController.find(1).isCotCuentas()) {
                unido = FormatoCotizacion.unirReportes(FormatoCotizacion.obtenerCotizacion(this.cotizacion, this.monedaCot, this.ventaConfController.find(1).getCotFirmaVen(), this.ventaConfController.find(1).getDecimales(),this.impuestos,this.descuentoSin,em,historial), FormatoCotizacion.obtenerPagares(Propiedades.properties.COTIZACION.getPlural() + " No." + getCotizacion().getCotId(), getCotizacion().getTotal(), em, this.monedaCot), em);
            } else {
                unido = FormatoCotizacion.unirReportes(FormatoCotizacion.obtenerCotizacion(this.cotizacion, this.monedaCot, this.ventaConfController.find(1).getCotFirmaVen(), this.ventaConfController.find(1).getDecimales(),this.impuestos,this.descuentoSin,em, historial), null, em);
            }
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }
        return unido;
    }

    /**
     * The seller follows the newly logged user; null is ignored.
     */
    public void usuarioChanged(Usuario u) {
        if (u != null) {
            setVendedor(u.getVendedor());
        }
    }
    
    /**
     * Splits milliseconds into hours, minutes, seconds and remainder: 3723456 → "1hr 2min 3seg
     * 456msec ".
     */
    public static String getWastedTime(long milisec) {
        long horas = 0L;
        long minutos = 0L;
        long minutosTmp = 0L;
        long segundos = 0L;
        long segundosTmp = 0L;
        long milisegundos = 0L;
        
        milisegundos = milisec % 1000L;
        segundosTmp = milisec / 1000L;
        segundos = segundosTmp % 60L;
        minutosTmp = segundosTmp / 60L;
        minutos = minutosTmp % 60L;
        horas = minutosTmp / 60L;
        
        return horas + "hr " + minutos + "min " + segundos + "seg " + milisegundos + "msec ";

    }

    // Los siguientes métodos son los cuerpos de las acciones del panel, ejecutados a través del aspecto.

    static final void formato_aroundBody0(PCotizacion panel, JoinPoint point) {
        // With formatox the user skips authentication; otherwise DUsuAutenticar has to succeed for
        // formato.
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "formatox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "formato", true, panel.getEntityManagerFactory())) {
                return;
            }
        }
        panel.abrirFormato();
    }
    
    /**
     * Empty on purpose: the action name only serves as a permission that formato checks.
     */
    static final void formatox_aroundBody2(PCotizacion panel, JoinPoint point) {}

    /**
     * Keyboard or menu discount: it warns on an empty list and needs descuentox or authentication.
     * Without a row it opens the general dialog; otherwise the row dialog gets the normal price
     * with taxes in the active currency.
     */
    static final void descuento_aroundBody4(PCotizacion panel, JoinPoint point) {
        if (panel.listaDetalle.isEmpty()) {
            JOptionPane.showMessageDialog(panel, "No hay Artículos cargados.");
            return;
        }
    
        // The row is read before the authentication dialog can move focus.
        panel.ren = panel.tCotizacion.getSelectedRow();
        
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "descuentox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "descuento", true, panel.getEntityManagerFactory())) {
                return;
            }
        }
        if (panel.ren == -1) { //Sin renglón seleccionado: descuento general.
            if (panel.dDesG == null) {
                panel.dDesG = new DDescuentoGeneralCot(panel.getMainFrame(), true, panel);
            }
            panel.dDesG.abrir();
        } else {
            if (panel.dDes == null) {
                panel.dDes = new DDescuentoCot(panel.getMainFrame(), true, panel);
            }
            
            // Column hint for the row dialog: "Pcio U." when VentaConf descuentoPorPrecio is on,
            // otherwise empty.
            String col = "";
            if(panel.ventaConfController.find(1).getDescuentoPorPrecio()){
                col = "Pcio U.";
            }

            ArticuloCotizacion ac = panel.listaDetalle.get(panel.ren);
            BigDecimal precioBase = new BigDecimal(0), precioMonBase = new BigDecimal(0);
        
            if(ac.getDetalleCot() != null){
                if(panel.monedaCot.getMonId() == 1){
                    precioBase = ac.getPrecioNorCon();
                }else{
                    precioMonBase = ac.getMonPrecioNorCon();
                }
            }else{
                if(panel.monedaCot.getMonId() == 1){
                    precioBase = ac.getPrecioNorCon();
                }else{
                    precioMonBase = ac.getMonPrecioNorCon();
                }
            }

            System.out.println("PBASE: "+precioBase+" , "+precioMonBase);
            if(panel.monedaCot.getMonId() == 1){
                panel.dDes.abrir(panel.ren, precioBase, col);
            }else{
                panel.dDes.abrir(panel.ren, precioMonBase, col);
            }
            // Totals are recomputed here only for the row branch.
            panel.calcularTotales();
        }
    }
    
    static final void descuentox_aroundBody6(PCotizacion panel, JoinPoint point) {}
    
    /**
     * A null result from the seller dialog leaves the current seller.
     */
    static final void vendedor_aroundBody8(PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        Vendedor ven = DSelVendedor.abrir(panel.getMainFrame(), true, panel.getEntityManagerFactory(), true);
        if (ven != null) {
            panel.setVendedor(ven);
        }
    }
    
    /**
     * Price checker prefilled with the selected line's key, or empty without a selection.
     */
    static final void checador_aroundBody10(PCotizacion panel, JoinPoint point) {
        panel.ren = panel.tCotizacion.getSelectedRow();
        if (panel.dCheck == null) {
            panel.dCheck = new DChecador(panel.getMainFrame(), true, panel.getEntityManagerFactory());
        }

        if (panel.ren < 0) {
            panel.dCheck.abrir(panel.ventaConfController.find(1).getDecimales(), "");
        } else {
            panel.dCheck.abrir(panel.ventaConfController.find(1).getDecimales(), panel.listaDetalle.get(panel.ren).getClave());
        }
        panel.tfClave.requestFocusInWindow();
    }
     
    /**
     * Reads the scale. With focus in tfClave it puts "weight*" in front through the clipboard,
     * turning the text into a quantity entry; with focus in the table the weight becomes the
     * selected line's quantity.
     */
    static final void bascula_aroundBody12(PCotizacion panel, JoinPoint point) {
        if (!PPerifericos.basculaP.isObtenerPeso() || PPerifericos.basculaP.getBascula() == null) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes de configurar una báscula para utilizar esta función", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            String val = BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula());
            BigDecimal cant = null;
            try {
                cant = new BigDecimal(val);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "Error al leer peso desde la báscula [Cadena=" + val + "]", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Example: text ABC with the caret at the end and weight 1.250 → 1.250*ABC, searched
            // at once.
            if (panel.tfClave.isFocusOwner()) {
                boolean exe = false;
                // The caret moves to the start only when nothing is selected; then the search runs
                // right after pasting.
                if (panel.tfClave.getCaretPosition() > 0 && panel.tfClave.getSelectedText()==null) {
                    panel.tfClave.setCaretPosition(0);
                    exe = true;
                }
                // The system clipboard content is replaced by the weight text.
                StringSelection data = new StringSelection(cant.toString() + "*");
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(data, data);
                panel.tfClave.paste();
                if (exe) {
                    panel.buscarArticulo();
                }
            } else if (panel.tCotizacion.isFocusOwner()) {
                panel.ren = panel.tCotizacion.getSelectedRow();
                if (panel.ren >= 0) {
                    panel.cambiarCantidad(panel.ren, cant);
                } else {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Error al leer peso desde la báscula [" + e.getMessage() + "]", "Mensaje", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Amount edit for the selected line: it needs importex or authentication, then refuses
     * restricted lines. The dialog gets the amount in the active currency.
     */
    static final void importe_aroundBody14(PCotizacion panel, JoinPoint point) {
        panel.ren = panel.tCotizacion.getSelectedRow();
        if(!LazyElement.tienePermiso(PCotizacion.class.getName(), "importex")){
            if(!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "importe", true, panel.getEntityManagerFactory())){
                return;
            }
        }
        // The row check comes after authentication, so a user can authenticate before learning no
        // line is selected.
        if (panel.ren < 0) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(panel.revisarRestriccion(panel.ren)){
            return;
        }
        if (panel.dImp == null) {
            panel.dImp = new DImporteCot(panel.getMainFrame(), true, panel);
        }
        
        // A foreign currency gets monImporteCon, matching cambiarImporte's reading of the typed
        // value.
        if(panel.monedaCot.getMonId() == 1){
            panel.dImp.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getImporteCon());
        }else{
            panel.dImp.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getMonImporteCon());
        }
        
        // The line is recalculated after the dialog returns.
        panel.calcularPreciosEImportes(panel.listaDetalle.get(panel.ren));
        panel.tfClave.requestFocusInWindow();
    }

    static final void importex_aroundBody16(PCotizacion panel, JoinPoint point) {}

    /**
     * Date dialog prefilled with the current date; ren -1 sends focus back to tfClave.
     */
    static final void fecha_aroundBody18(PCotizacion panel, JoinPoint point) {
        if (panel.dFec == null) {
            panel.dFec = new DFechaCot(panel.getMainFrame(), true, panel);
        }
        panel.ren = -1;
        panel.dFec.abrir(panel.fecha);
        panel.tfClave.requestFocusInWindow();
    }
    
    /**
     * Refuses a sixth open quotation. It builds a new one from VentaConf defaults with the base
     * currency, the current user and their seller and client id 1, persists it with history, and
     * then opens it.
     */
    static final void nuevo_aroundBody20(PCotizacion panel, JoinPoint point) {
        if (panel.listaCotizaciones.size() == 5) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Sólo puedes tener un máximo de 5 cotizaciones abiertas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        VentaConf vc = panel.ventaConfController.find(1);
        Moneda moneda = panel.monedaController.find(1);
        // Header, footer, display and tax flags come from VentaConf.
        Cotizacion c = new Cotizacion(null, new Date(), vc.getCotHeader(), vc.getCotFooter(), BigDecimal.ZERO, "MXN", BigDecimal.ONE, 1, vc.getCotMosImg(), vc.getCotMosCar(), vc.getCotDesglosar(), vc.getCotDescuento(), vc.getCotPeso(), true, vc.getCotMosFirma(), vc.getCotLeyendaImpuestos(), vc.getCotMosParidad());
        c.setMoneda(moneda);
        c.setUsuario(HistorialAuxiliar.getUsuario());
        c.setVendedor(panel.usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());
        c.setCliente(panel.clienteController.find(1));
        if(PImpresoras.tipoCotizacion == 0){
            panel.setFormato("Tamaño Carta");
        }else{
            panel.setFormato("Ticket");
        }
        try {
            // If persisting fails, the error is logged and shown, and the quote is not opened.
            panel.cotizacionController.crearConHis(c);
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No se pudo crear la " + Propiedades.properties.COTIZACION.getSingular() + ": " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Opening sets the new quotation current and adds its tab.
        panel.abrirCotizacion(c);
        panel.tfClave.requestFocusInWindow();
        panel.ren = -1;
    }

    /**
     * Refuses a sixth quotation; the search dialog receives this panel as its ICotizacion.
     */
    static final void abrir_aroundBody22(PCotizacion panel, JoinPoint point) {
        if (panel.listaCotizaciones.size() == 5) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Sólo puedes tener un máximo de 5 cotizaciones abiertas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (panel.dSCot == null) {
            // Built on first use and reused.
            panel.dSCot = new DSelCotizacion(panel.getMainFrame(), true, panel.getEntityManagerFactory(), panel);
        }
        panel.dSCot.abrir();
        panel.tfClave.requestFocusInWindow();
    }

    /**
     * Saves and confirms; nothing happens without an open quotation.
     */
    static final void guardar_aroundBody24(PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        panel.guardarCotizacion();
        JOptionPane.showMessageDialog(panel.getMainFrame(), "La " + Propiedades.properties.COTIZACION.getSingular() + " ha sido guardada", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        panel.tfClave.requestFocusInWindow();
    }

    /**
     * Needs a quotation with lines and, unless cotSinUtil is on, no line below cost. It saves and
     * then exports in a GenerarExcelTask behind the overlay.
     */
    static final void excel_aroundBody26(final PCotizacion panel, JoinPoint point) {
        try {
            if (!panel.cotizacionAbierta()) {
                return;
            }

            if (panel.listaDetalle.size() <= 0) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No hay ningún artículo agregado");
                return;
            }
            
            VentaConf vc = panel.ventaConfController.find(1);
            
            // Red rows in the table are the lines this check finds.
            if(!vc.getCotSinUtil() && panel.isUtilidadNegativa()){
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de exportar la "+Propiedades.properties.COTIZACION.getSingular()+" , donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }


            // Saving first makes the exported quote reflect what is on screen.
            panel.guardarCotizacion();
            // The export runs as a worker with the same overlay as the other report tasks.
            new GenerarExcelTask(panel).execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Generando Reporte...", null);
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }


        panel.tfClave.requestFocusInWindow();
    }

    /**
     * Same checks as excel, then shows the report in a frame through MostrarFrameTask.
     */
    static final void previa_aroundBody28(final PCotizacion panel, JoinPoint point) {
        try {
            if (!panel.cotizacionAbierta()) {
                return;
            }
            if (panel.listaDetalle.size() <= 0) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No hay ningún artículo agregado");
                return;
            }
            
            VentaConf vc = panel.ventaConfController.find(1);
            
            if(!vc.getCotSinUtil() && panel.isUtilidadNegativa()){
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de ver la "+Propiedades.properties.COTIZACION.getSingular()+" donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }


            panel.guardarCotizacion();
            // Preview runs in a worker behind the overlay.
            new MostrarFrameTask(panel).execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Generando Reporte...", null);
        } catch (Exception ex) {
            Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
        }


        panel.tfClave.requestFocusInWindow();
    }

    /**
     * Same checks as the other reports minus the empty-list check; it saves and prints in a new
     * thread.
     */
    static final void imprimir_aroundBody30(final PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        
        VentaConf vc = panel.ventaConfController.find(1);
        
        if(!vc.getCotSinUtil() && panel.isUtilidadNegativa()){
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de imprimir una "+Propiedades.properties.COTIZACION.getSingular()+" donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The quotation is saved first, as in previa, so the taxes printed are its own. Printing
        // runs on its own thread so the panel stays responsive.
        panel.guardarCotizacion();
        new Thread(new ImpresionRunnable(panel)).start();
    }

    /**
     * Asks for confirmation with the quotation id before closing the tab.
     */
    static final void cerrar_aroundBody32(PCotizacion panel, JoinPoint point) {

        if (!panel.cotizacionAbierta()) {
            return;
        }
        if (JOptionPane.showConfirmDialog(panel.getMainFrame(), "Estás seguro de cerrar la " + Propiedades.properties.COTIZACION.getSingular() + " " + panel.cotizacion.getCotId() + " ?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            panel.cerrarCotizacion();
        }
    }

    /**
     * Needs a quotation and a client; opens the selector in mode 3 with the configured decimals
     * and an empty filter.
     */
    static final void buscar_aroundBody34(PCotizacion panel, JoinPoint point) {
        if (!panel.cotizacionAbierta()) {
            return;
        }
        if(panel.cliente == null){
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un cliente para poder asignarle artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (panel.dSArt == null) {
            panel.dSArt = new DSelArticulo(panel.getMainFrame(), true, panel.getEntityManagerFactory(), panel, true);
        }
        panel.ren = -1;
        // Mode 3 and an empty filter here, while buscarArticulo prefills the typed text.
        panel.dSArt.abrir(panel.cliente.getPrecio(), 3, panel.ventaConfController.find(1).getDecimales(), "");
        panel.tfClave.requestFocusInWindow();
    }

	/**
	 * Needs a quotation and a client; opens the pre-article selector with the configured decimals.
	 */
	static final void prearticulo_aroundBody36(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (pc.cliente == null) {
			JOptionPane
					.showMessageDialog(
							pc.getMainFrame(),
							"Debes seleccionar un cliente para poder asignarle artículos",
							"Mensaje", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (pc.dSPre == null) {
			pc.dSPre = new DSelPrearticulo(pc.getMainFrame(), true,
					pc.getEntityManagerFactory(), pc, true);
		}
		// ren -1 so focus returns to tfClave afterwards.
		pc.ren = -1;
		pc.dSPre.abrir(pc.ventaConfController.find(1)
				.getDecimales());
	}

	/**
	 * Needs lines, a quotation and, unless cotSinUtil is on, no line below cost. It saves, builds
	 * the PDF with generarJasperPrint, and either attaches it to the open mail window or opens one
	 * with the client and the quotation.
	 */
	static final void email_aroundBody38(PCotizacion pc, JoinPoint jp) {
		if (pc.listaDetalle.size() <= 0) {
			JOptionPane.showMessageDialog(pc.getMainFrame(),
					"No hay ningún artículo agregado");
			return;
		}
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (!pc.ventaConfController.find(1).getCotSinUtil()
				&& pc.isUtilidadNegativa()) {
			JOptionPane
					.showMessageDialog(
							pc.getMainFrame(),
							"No tienes permiso de enviar una "
									+ Propiedades.properties.COTIZACION.getSingular()
									+ " donde la utilidad es negativa, "
									+ "revisa los artículos marcados en rojo",
							"Mensaje", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		pc.tfClave.requestFocusInWindow();
		// Saving first puts current totals and taxes into the report.
		pc.guardarCotizacion();
		try {
			ArchivoAdjunto aa = new ArchivoAdjunto(
					Propiedades.properties.COTIZACION.getSingular() + "_"
							+ pc.cotizacion.getCotId() + ".pdf",
					pc.generarJasperPrint());
			// An open mail window gets one more attachment instead of a new message.
			if (PUsuarios.fEMail.isVisible()) {
				PUsuarios.fEMail.agregarArchivoAdjunto(aa);
			} else {
				List<ArchivoAdjunto> lAdj = new ArrayList<>();
				lAdj.add(aa);
				PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(),
						pc.cliente, lAdj,
						Propiedades.properties.COTIZACION.getSingular(),
						FEnviarMail.MEN_COT, pc.cotizacion);
			}
		} catch (Exception ex) {
			// Failures are logged and shown to the user.
			Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE,
					null, ex);
			JOptionPane.showMessageDialog(pc.getMainFrame(), "No se pudo preparar el correo: " + ex.getMessage(),
					"Mensaje", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Abre el diálogo de cantidad del renglón seleccionado o, sin renglón
	 * seleccionado, el de cantidad general.
	 */
	static final void cantidad_aroundBody40(PCotizacion pc, JoinPoint jp) {
		// The selected row picks between the general quantity dialog and the row dialog.
		pc.ren = pc.tCotizacion.getSelectedRow();
		System.out.println("Lista Detalle: " + pc.listaDetalle.size());
		// Without a row it needs an open quotation with lines.
		if (pc.ren == -1) {
			if (!pc.cotizacionAbierta()) {
				return;
			}
			if (pc.listaDetalle.size() <= 0) {
				JOptionPane.showMessageDialog(pc,
						"No hay Artículos cargados.");
				return;
			}
			if (pc.dCantGral == null) {
				pc.dCantGral = new DCantidadGeneral(pc.getMainFrame(), true, pc);
			}
			pc.dCantGral.abrir();
		} else {
			if (!pc.cotizacionAbierta()) {
				return;
			}
			if (pc.dCan == null) {
				pc.dCan = new DCantidad(pc.getMainFrame(), true);
			}
			Articulo articulo = null;
			// A line whose article has no id skips the lookup and is treated as non-bulk.
			if (pc.listaDetalle.get(pc.ren).getArticulo().getArtId() != null) {
				articulo = pc.articuloController.find(pc.listaDetalle.get(pc.ren)
						.getArticulo().getArtId());
			}
			pc.dCan.abrir(
					pc.listaDetalle.get(pc.ren),
					pc.ventaConfController.find(1),
					(articulo != null ? articulo.getGranel() : false));
			// Tiers are checked right after the dialog so the new quantity can change the price
			// before recalculation.
			pc.verificarMayoreo(pc.ren, pc.ventaConfController.find(1));
			pc.calcularMonedaIndividual(pc.listaDetalle.get(pc.ren),
					pc.ventaConfController.find(1).getDecimales());
			pc.calcularDescuento(pc.listaDetalle.get(pc.ren));
			pc.calcularTotales();
			List<ArticuloCotizacion> lDet = new ArrayList<>();
			lDet.addAll(pc.listaDetalle);
			pc.listaDetalle.clear();
			pc.setListaDetalle(lDet);
			// Checked again after the refresh.
			pc.verificarMayoreo(pc.ren, pc.ventaConfController.find(1));
			pc.tCotizacion.requestFocusInWindow();
			pc.tCotizacion.getSelectionModel().setSelectionInterval(pc.ren,
					pc.ren);
		}
	}

	/**
	 * Opens the quick-article dialog with the next unused ARTRAP code from listaArticulos.
	 */
	static final void arapido_aroundBody42(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (pc.dARap == null) {
			pc.dARap = new DArticuloRap(pc.getMainFrame(), true,
					pc.getEntityManagerFactory(), pc);
		}
		// n ends as the highest number found, or 0 when there is none.
		int v, n = 0;
		for (Object o : pc.listaArticulos) {
			if (o instanceof ArticuloAuxiliar) {
				ArticuloAuxiliar aa = (ArticuloAuxiliar) o;
				String cla = aa.getArticulo().getClave();
				if (cla.matches("ARTRAP\\d+")) {
					// Only keys made of the prefix and a number count. The next code is one above
					// the highest seen: with ARTRAP1 and ARTRAP4 present it offers ARTRAP5, and
					// with none it offers ARTRAP1.
					v = Integer.parseInt(cla.substring(6));
					if (v > n) {
						n = v;
					}
				}
			}
		}
		// The dialog gets the suggested key and the configured decimals.
		pc.dARap.agregar("ARTRAP" + (n + 1),
				pc.ventaConfController.find(1).getDecimales());
	}

	/**
	 * After confirmation, marks the quotation deleted and closes its tab the same way
	 * cerrarCotizacion does.
	 */
	static final void eliminar_aroundBody44(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (JOptionPane.showConfirmDialog(
				pc,
				"Estás seguro de eliminar la "
						+ Propiedades.properties.COTIZACION.getSingular() + " "
						+ pc.cotizacion.getCotId(), "Mensaje",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Status -1 makes the save record history code 2.
			pc.cotizacion.setStatus(-1);// eliminado
			// eliminar de la lista y pCot
			for (Component com : pc.pCot.getComponents()) {
				// Each tab is cast to find the selected one.
				JToggleButtonC btc = (JToggleButtonC) com;
				if (btc.isSelected()) {
					pc.guardarCotizacion();
					pc.pCot.remove(com);
					pc.listaCotizaciones.remove(btc.getCotizacion());
					pc.pCot.updateUI();
					pc.setCotizacion(null);
					if (pc.pCot.getComponentCount() > 0) {
						JToggleButtonC btcs = (JToggleButtonC) pc.pCot.getComponent(0);
						btcs.doClick();
					}
					break;
				}
			}
			pc.ren = -1;
		}
	}

	/**
	 * Margin edit for the selected line or, without a row, the general margin dialog over every
	 * line.
	 */
	static final void utilidad_aroundBody46(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		// Column 0 is used when no column is selected.
		int column = pc.tCotizacion.getSelectedColumn() != -1 ? pc.tCotizacion
				.getSelectedColumn() : 0;// por si no llega a seleccionar nada
		pc.ren = pc.tCotizacion.getSelectedRow();
		if (pc.ren == -1) {
			// utilidad general
			if (pc.listaDetalle.size() <= 0) {
				JOptionPane.showMessageDialog(pc,
						"No hay Artículos cargados.");
				return;
			}
			if (pc.dUtiG == null) {
				pc.dUtiG = new DUtilidadGeneral(pc.getMainFrame(), true,
						pc.articuloController);
			}
			if (pc.listaDetalle.size() > 0) {
				pc.dUtiG.abrir(pc.listaDetalle);
			}
			// The general dialog may change any line, so all are recalculated.
			pc.listaDetalle.stream().forEach(ac -> {
				pc.calcularDescuento(ac);
				pc.calcularUtilidad(ac);
			});
			pc.calcularTotales();
		} else {
			if (pc.revisarRestriccion(pc.ren)) {
				return;
			}
			if (pc.dUti == null) {
				pc.dUti = new DUtilidad(pc.getMainFrame(), true,
						pc.getEntityManagerFactory());
			}
			ArticuloCotizacion ac = pc.listaDetalle.get(pc.ren);
			BigDecimal precioBase = new BigDecimal(0), precioMonBase = new BigDecimal(
					0);
			// The row dialog gets the normal price with taxes in the active currency.
			if (pc.monedaCot.getMonId() == 1) {
				precioBase = ac.getPrecioNorCon();
			} else {
				precioMonBase = ac.getMonPrecioNorCon();
			}
			pc.dUti.abrir(
					ac,
					(pc.monedaCot.getMonId() == 1 ? precioBase
							: precioMonBase),
					pc.tCotizacion
							.getTableHeader().getColumnModel()
							.getColumn(column).getHeaderValue().toString(),
					pc.monedaCot);
			pc.calcularDescuento(ac);
			pc.calcularTotales();
		}
		List<ArticuloCotizacion> lDet = new ArrayList<>();
		lDet.addAll(pc.listaDetalle);
		pc.listaDetalle.clear();
		pc.setListaDetalle(lDet);
	}

	/**
	 * Cambia el número de precio del artículo seleccionado o, sin renglón
	 * seleccionado, de todos los artículos de la cotización.
	 */
	static final void precio_aroundBody48(PCotizacion pc, JoinPoint jp) {
		// Price level change: without a row, a level from the general dialog applies to every
		// line; with a row, the level dialog edits that article line.
		pc.ren = pc.tCotizacion.getSelectedRow();
		if (pc.ren == -1) {// dPrecioGeneral
			if (!pc.cotizacionAbierta()) {
				return;
			}
			if (pc.listaDetalle.size() <= 0) {
				JOptionPane.showMessageDialog(pc,
						"No hay Artículos cargados.");
				return;
			}
			if (pc.dGeneral == null) {
				pc.dGeneral = new DPrecioGeneral(pc.getMainFrame(), true);
			}
			// The general dialog returns the chosen level, 1 to 4.
			int numPrecio = pc.dGeneral.abrir();
			VentaConf vc = pc.ventaConfController.find(1);
			for (ArticuloCotizacion ac : pc.listaDetalle) {
				BigDecimal preSel = BigDecimal.ZERO;
				if (numPrecio == 1) {
					preSel = ac.getArticulo().getPrecio1();
				} else if (numPrecio == 2) {
					// Levels fall back to the next lower positive price, as in
					// calcularPreciosEImportes.
					preSel = (ac.getArticulo().getPrecio2().compareTo(
							BigDecimal.ZERO) == 1) ? ac.getArticulo()
							.getPrecio2() : ac.getArticulo().getPrecio1();
				} else if (numPrecio == 3) {
					preSel = (ac.getArticulo().getPrecio3().compareTo(
							BigDecimal.ZERO) == 1) ? ac.getArticulo()
							.getPrecio3()
							: (ac.getArticulo().getPrecio2()
									.compareTo(BigDecimal.ZERO) == 1) ? ac
									.getArticulo().getPrecio2() : ac
									.getArticulo().getPrecio1();
				} else if (numPrecio == 4) {
					preSel = (ac.getArticulo().getPrecio4().compareTo(
							BigDecimal.ZERO) == 1) ? ac.getArticulo()
							.getPrecio4()
							: (ac.getArticulo().getPrecio3()
									.compareTo(BigDecimal.ZERO) == 1) ? ac
									.getArticulo().getPrecio3() : (ac
									.getArticulo().getPrecio2().compareTo(
											BigDecimal.ZERO) == 1) ? ac
									.getArticulo().getPrecio2() : ac
									.getArticulo().getPrecio1();
				}
				ac.setPrecioCon(pc.calc.calcularPrecioConImpuestos(preSel,
						ac.getImpuestoList(), ac.getArticulo().getIepsActivo(),
						ac.getArticulo().getCuotaIeps(), vc.getDecimales()));
				ac.setImporteCon(ac
						.getCantidad()
						.multiply(ac.getPrecioCon())
						.setScale(2, RoundingMode.HALF_UP));
				// Difference per unit, floored at zero: price 116 with purchase 120 gives 0.
				BigDecimal dif = ac.getPrecioCon().subtract(
						ac.getPrecioCompra());
				ac.setDiferencia((dif.compareTo(BigDecimal.ZERO) == 1) ? dif
						: BigDecimal.ZERO);
				pc.calcularPreciosEImportes(ac);
				pc.calcularDescuento(ac);
				pc.calcularUtilidad(ac);
			}
			List<ArticuloCotizacion> lDet = new ArrayList<>();
			lDet.addAll(pc.listaDetalle);
			pc.listaDetalle.clear();
			pc.setListaDetalle(lDet);
			pc.recuperarFocus();
			return;
		}
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (pc.revisarRestriccion(pc.ren)) {
			return;
		}
		// Per-line levels need an article entry and a DetalleCot; pre-articles get a message.
		Object o = pc.listaArticulos.get(pc.ren);
		ArticuloCotizacion ac = pc.listaDetalle.get(pc.ren);
		if ((o instanceof ArticuloAuxiliar) && ac.getDetalleCot() != null) {
			if (pc.dNPre == null) {
				pc.dNPre = new DNumeroPrecio(pc.getMainFrame(), true,
						pc.getEntityManagerFactory());
			}
			pc.dNPre.abrir(ac, (ArticuloAuxiliar) o);
		} else {
			JOptionPane
					.showMessageDialog(
							pc.getMainFrame(),
							"Éste es un preartículo que aún no está registrado"
									+ " como artículo con varios precios",
							"Mensaje", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		pc.calcularPreciosEImportes(ac);
		pc.calcularDescuento(ac);
		List<ArticuloCotizacion> lDet = new ArrayList<>();
		lDet.addAll(pc.listaDetalle);
		pc.listaDetalle.clear();
		pc.setListaDetalle(lDet);
	}

    /**
     * Borra de la base de datos, en la transaccion de em, la linea y sus impuestos.
     */
    private void borrarLinea(EntityManager em, ArticuloCotizacion ac) {
        // Tax rows go before the line, for articles and pre-articles alike. Errors are logged so
        // the caller's transaction continues with the other lines.
        if (ac.getDetalleCot() != null) {
            try{
                String delImp = "DELETE FROM detalleCotImpuesto WHERE cot_id = ?1 AND art_id = ?2";
                Query qImp = em.createNativeQuery(delImp);
                qImp.setParameter(1, ac.getDetalleCot().getDetalleCotPK().getCotId());
                qImp.setParameter(2, ac.getDetalleCot().getDetalleCotPK().getArtId());
                qImp.executeUpdate();
                cotizacion.getDetalleCotList().remove(ac.getDetalleCot());
                String del = "DELETE FROM detalleCot WHERE cot_id = ?1 AND art_id = ?2";
                Query q = em.createNativeQuery(del);
                q.setParameter(1, ac.getDetalleCot().getDetalleCotPK().getCotId());
                q.setParameter(2, ac.getDetalleCot().getDetalleCotPK().getArtId());
                q.executeUpdate();
            } catch (Exception ex) {
                Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            try{
                String delImp = "DELETE FROM detalleCotPreImpuesto WHERE cot_id = ?1 AND par_id = ?2";
                Query qImp = em.createNativeQuery(delImp);
                qImp.setParameter(1, ac.getDetalleCotPre().getDetalleCotPrePK().getCotId());
                qImp.setParameter(2, ac.getDetalleCotPre().getDetalleCotPrePK().getParId());
                qImp.executeUpdate();
                String del = "DELETE FROM detalleCotPre WHERE cot_id = ?1 AND par_id = ?2";
                Query q = em.createNativeQuery(del);
                q.setParameter(1, ac.getDetalleCotPre().getDetalleCotPrePK().getCotId());
                q.setParameter(2, ac.getDetalleCotPre().getDetalleCotPrePK().getParId());
                q.executeUpdate();
                cotizacion.getDetalleCotPreList().remove(ac.getDetalleCotPre());
            } catch (Exception ex) {
                Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Removes the selected line, or all lines after confirmation, in one transaction that also
     * renumbers orden; cancelling rolls back. Afterwards the list refreshes, global tiers are
     * checked, and the previous row is selected: removing row 3 selects row 2.
     */
    final void remover_aroundBody50() {
        ren = tCotizacion.getSelectedRow();
        if (!cotizacionAbierta()) {
            return;
        }
        List<ArticuloCotizacion> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        EntityManager em = detalleCotController.getEntityManager();
        // The transaction covers the deletes and the renumbering.
        em.getTransaction().begin();
        if (ren == -1) {
            if (listaDetalle.size() <= 0) {
                em.getTransaction().rollback();
                JOptionPane.showMessageDialog(this, "No hay Artículos cargados.");
                return;
            }
            if (JOptionPane.showConfirmDialog(getMainFrame(), "Desea borrar todos los artículos de la lista?", "Borrar Todo", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                em.getTransaction().rollback();
                return;
            }
            // Every line is deleted through borrarLinea in the same transaction.
            lDet.stream().forEach((detalle) -> borrarLinea(em, detalle));
            lDet.removeAll(lDet);
            listaArticulos.clear();
        } else {
            // Removed from both lists at the same index.
            listaArticulos.remove(ren);
            ArticuloCotizacion ac = lDet.remove(ren);
            borrarLinea(em, ac);
        }
        int ord = 1;
        // Lines are numbered 1..n in table order through the controllers.
        for (ArticuloCotizacion acOrd : lDet) {
            if (acOrd.getDetalleCot() != null) {
                acOrd.getDetalleCot().setOrden(ord);
                detalleCotController.actualizarOrden(acOrd.getDetalleCot(), em);
            } else {
                acOrd.getDetalleCotPre().setOrden(ord);
                detalleCotPreController.actualizarOrden(acOrd.getDetalleCotPre(), em);
            }
            ord++;
        }
        em.getTransaction().commit();
        setListaDetalle(lDet);
        // -1 skips the per-article tiers.
        verificarMayoreo(-1, ventaConfController.find(1));
        if (tCotizacion.getRowCount() > 0) {
            tCotizacion.requestFocusInWindow();
            // Row 0 stays 0; any other row moves up one.
            int rSel = ren == 0 ? 0 : ren - 1;
            tCotizacion.getSelectionModel().setSelectionInterval(rSel, rSel);
        } else {
            tfClave.requestFocus();
        }
        calcularTotales();
    }

    /**
     * Empty on purpose; the action name serves only as a permission.
     */
    final void removerx_aroundBody52() {

    }

    /**
     * Opens the key and description editor for the selected line; restricted lines are refused.
     */
    final void editar_aroundBody54() {
        ren = tCotizacion.getSelectedRow();
        if (ren < 0) {
            JOptionPane.showMessageDialog(this, "No hay Artículos cargados.");
            return;
        }
        if (!cotizacionAbierta()) {
            return;
        }
        if (revisarRestriccion(ren)) {
            return;
        }
        if (dEdi == null) {
            dEdi = new DEditar(getMainFrame(), true);
        }
        dEdi.abrir(listaDetalle.get(ren));
    }

    /**
     * Opens the client data dialog with the current client.
     */
    final void cliente_aroundBody56() {
        if (!cotizacionAbierta()) {
            return;
        }
        if (dDCli == null) {
            dDCli = new DDatosCliente(getMainFrame(), true, this, getEntityManagerFactory());
        }
        dDCli.abrir(cliente);
    }

    /**
     * Opens the clone dialog for the current quotation.
     */
    final void clonar_aroundBody58() {
        if (!cotizacionAbierta()) {
            return;
        }
        if (dCCot == null) {
            dCCot = new DClonarCotizacion(getMainFrame(), true, this, getEntityManagerFactory());
        }
        dCCot.abrir(cotizacion);
    }

    /**
     * Empty on purpose; onSelected reads its permission to decide column visibility.
     */
    final void mostrarUtilidad_aroundBody60() {
    }

    /**
     * Opens the image editor for the selected line: the article dialog for articles and the
     * pre-article dialog for pre-articles.
     */
    final void imagen_aroundBody62() {
        ren = tCotizacion.getSelectedRow();
        if (ren < 0) {
            JOptionPane.showMessageDialog(this, "No ha seleccionado ningún Artículo.");
            return;
        }
        if (!cotizacionAbierta()) {
            return;
        }
        if (listaArticulos.get(ren) instanceof ArticuloAuxiliar) {
            // Quick articles get a message instead of the dialog.
            if (((ArticuloAuxiliar) listaArticulos.get(ren)).getArticulo().getClave().indexOf("ARTRAP") != -1) {
                JOptionPane.showMessageDialog(this, "A un artículo rápido no se le pueden editar las imágenes", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (dAImg == null) {
                // The callback passes the updated article to an ImagenArticuloListener for this
                // panel.
                dAImg = new DArtImagenes(getMainFrame(), true, getEntityManagerFactory(), new UpdateArticulo() {

                    @Override
                    public void actualizarArticulo(Articulo articulo) {
                        new ImagenArticuloListener(PCotizacion.this).setArticulo(articulo);
                    }
                });
            }
            dAImg.abrir(listaDetalle.get(ren).getArticulo(), ventaConfController.find(1).getDecimales());
        } else if (listaArticulos.get(ren) instanceof PreArticuloAuxiliar) {
            if (dPImg == null) {
                dPImg = new DPreArtImagen(getMainFrame(), true, getEntityManagerFactory(), new UpdatePreArticulo() {
                    @Override
                    public void actualizarPreArticulo(jalralio.smodulos.jpa.PreArticulo preArticulo) {
                        new PreArticuloListener(PCotizacion.this).setPreArticuloAuxiliar(new PreArticuloAuxiliar(preArticulo));
                    }
                });
            }
            // Opened with the pre-article of the line's DetalleCotPre.
            dPImg.abrir(listaDetalle.get(ren).getDetalleCotPre().getPreArticulo());
        }
    }

    /**
     * Characteristics editor: false for article lines in a department that restringirVenta flags,
     * true otherwise.
     */
    final void editarCarac_aroundBody64(ArticuloCotizacion art) {
        if (dCar == null) {
            dCar = new DCaracteristicasCot(getMainFrame(), true);
        }
        // Lines without a DetalleCot or a category take the true branch.
        if (art.getDetalleCot() != null && art.getDetalleCot().getArticulo().getCategoria() != null && articuloController.restringirVenta(art.getDetalleCot().getArticulo().getCategoria().getDepartamento())) {
            dCar.abrir(art, false);
        } else {
            dCar.abrir(art, true);
        }
        tfClave.requestFocusInWindow();
    }

    /**
     * Tax editor for the selected line, with the configured decimals; restricted lines are
     * refused.
     */
    final void editarImpuestos_aroundBody66() {
        ren = tCotizacion.getSelectedRow();
        if (ren < 0) {
            return;
        }
        if (revisarRestriccion(ren)) {
            return;
        }
        if (dAImp == null) {
            dAImp = new DArticuloImpCot(getMainFrame(), true, this);
        }
        dAImp.abrir(ren, listaDetalle.get(ren), ventaConfController.find(1).getDecimales());
        tfClave.requestFocusInWindow();
    }
    
    /**
     * A null result leaves the currency; otherwise it is set through null so the change always
     * fires.
     */
    final void cambiarMon_aroundBody68() {
        Moneda mon = DSelMoneda.abrir(getMainFrame(), true, getEntityManagerFactory());
        if (mon != null) {
            setMoneda(null);
            setMoneda(mon);
        }
    }

    /**
     * The base currency's rate can't be edited.
     */
    final void tipoCambio_aroundBody70() {
        if (monedaCot.getMonId() == 1) {
            JOptionPane.showMessageDialog(getMainFrame(), "No se puede modificar el tipo de cambio para: " + monedaCot.getMoneda() + " (" + monedaCot.getAbr() + ")", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (dMon == null) {
            dMon = new DMonedaCot(getMainFrame(), true, monedaController, this);
        }
        dMon.abrir(monedaCot);
    }

    final void removerVendedor_aroundBody72() {
        setVendedor(null);
    }

    /**
     * Sets the total to a typed target. Discounts are cleared, then the percentage that maps the
     * current total to the target is applied, rounded to 3 decimals. Any remaining difference is
     * removed by lowering unit prices. Example: 200.00 → 180.00 gives 10.000%.
     */
    final void cambiarTotal_aroundBody74() {
        ren = -1;
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "cambiarTotalx")) {
            if (!DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "cambiarTotal", true, getEntityManagerFactory())) {
                return;
            }
        }
        BigDecimal totDesc = DTotal.showDialog(getMainFrame(), true, monedaCot.getMonId() == 1 ? total : monTotal);
        if (totDesc != null) {
            // Zero first, so the percentage below is computed from normal prices.
            aplicarDescuentoGeneral(BigDecimal.ZERO);
            // The percentage is (total − target) × 100 / total.
            BigDecimal desc = monedaCot.getMonId() == 1 ? ((total.subtract(totDesc)).multiply(BigDecimal.valueOf(100))).divide(total, 3, RoundingMode.HALF_UP) : ((monTotal.subtract(totDesc)).multiply(BigDecimal.valueOf(100))).divide(monTotal, 3, RoundingMode.HALF_UP);
            aplicarDescuentoGeneral(desc);
            int dec = ventaConfController.find(1).getDecimales();
            // Difference left after the discount.
            BigDecimal dif = monedaCot.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
            boolean found = false;
            // Busca una combinación de renglones cuya cantidad total reparta la diferencia exactamente
            for (int i = listaDetalle.size(); i > 0 && !found; i--) {
                // Subset sizes go from all rows downward. For each index combination, if the
                // difference splits evenly over the combined quantity at dec decimals, each unit
                // price drops by that share. Example: 0.30 over quantities 1 and 2 → 0.10 each.
                int[][] pos = Variacion.sinRepetir(listaDetalle.size(), i);
                for (int r = 0; r < pos.length && !found; r++) {
                    BigDecimal cant = BigDecimal.ZERO;
                    for (int c = 0; c < pos[r].length; c++) {
                        cant = cant.add(listaDetalle.get(pos[r][c]).getCantidad());
                    }
                    // A share that doesn't multiply back to the difference exactly is rejected.
                    BigDecimal difUni = dif.divide(cant, dec, RoundingMode.HALF_UP);
                    if (difUni.multiply(cant).compareTo(dif) == 0) {
                        for (int c = 0; c < pos[r].length; c++) {
                            BigDecimal precio = monedaCot.getMonId() == 1 ? listaDetalle.get(pos[r][c]).getPrecioCon() : listaDetalle.get(pos[r][c]).getMonPrecioCon();
                            editarPrecio(pos[r][c], precio.subtract(difUni));
                        }
                        found = true;
                    }
                }
            }
            // Fallback: moves prices by the smallest unit, 10^-dec, from the largest quantity
            // down, while a step still fits within the remaining difference.
            if (!found) {
                boolean cambio;
                List<BigDecimal> lCant = new ArrayList<>();
                for (ArticuloCotizacion ac : listaDetalle) {
                    lCant.add(ac.getCantidad());
                }
                List<BigDecimal> lCantStore = new ArrayList<>(lCant);
                Collections.sort(lCant);
                // indices maps each position in the sorted quantity list back to the row that
                // holds that quantity; a row already mapped is blanked, so equal quantities map to
                // different rows.
                int[] indices = new int[lCant.size()];
                for (int n = 0; n < lCant.size(); n++) {
                    indices[n] = lCantStore.indexOf(lCant.get(n));
                    lCantStore.set(indices[n], null);
                }
                // Ajusta el precio en la unidad mínima, de mayor a menor cantidad, mientras haya cambios
                do {
                    // Repeats passes until no line can take a step.
                    cambio = false;
                    for (int i = indices.length - 1; i >= 0; i--) {
                        dif = monedaCot.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
                        // 0.01 for 2 decimals.
                        BigDecimal difUni = BigDecimal.valueOf(Math.pow(10, (-dec)));
                        // A line with quantity 3 changes only while 0.03 ≤ the remaining
                        // difference.
                        if (difUni.multiply(listaDetalle.get(indices[i]).getCantidad()).compareTo(dif.abs()) <= 0) {
                            BigDecimal precio = monedaCot.getMonId() == 1 ? listaDetalle.get(indices[i]).getPrecioCon() : listaDetalle.get(indices[i]).getMonPrecioCon();
                            // A negative difference (total below target) raises the price instead.
                            editarPrecio(indices[i], precio.subtract(dif.compareTo(BigDecimal.ZERO) == -1 ? difUni.negate() : difUni));
                            cambio = true;
                        }
                    }
                } while (cambio);
            }
            // A message appears when the total still differs from the target.
            if (monedaCot.getMonId() == 1) {
                if (total.subtract(totDesc).compareTo(BigDecimal.ZERO) != 0) {
                    JOptionPane.showMessageDialog(getMainFrame(), "Sólo se ha conseguido establecer un total aproximado a " + totDesc, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                if (monTotal.subtract(totDesc).compareTo(BigDecimal.ZERO) != 0) {
                    JOptionPane.showMessageDialog(getMainFrame(), "Sólo se ha conseguido establecer un total aproximado a " + totDesc, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    /**
     * Empty on purpose; cambiarTotal_aroundBody74 checks this name as a permission.
     */
    final void cambiarTotalx_aroundBody76() {
        
    }

    /**
     * Renderer for the quotation detail table: colors each row by comparing
     * the purchase cost against the sale price and marks changed purchase prices.
     */
    final class MiRenderer extends DefaultTableCellRenderer
    {
       /**
        * Formats the money columns; setDecimales sets its pattern.
        */
       private DecimalFormat df=new DecimalFormat();
       /**
        * Dark red for cost above price, orange for cost equal to price, dark blue unused here,
        * light blue for selected rows.
        */
       private Color cRoj=new Color(150, 0, 0);
       private Color cNar=new Color(255, 51, 0);
       private Color cBgr=new Color(159, 190, 232);
       private Color cAzu=new Color(0, 0, 153);

       /**
        * Starts with 2 decimals.
        */
       public MiRenderer()
       {
           setDecimales(2);
       }

       public void setDecimales(int dec)
       {
            // One more 0 per decimal above 2: 4 gives #,##0.0000.
            String pat="#,##0.00";
            for(;dec>2;dec--)
                pat+="0";
           df.applyPattern(pat);
       }


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The row index is a view index, used directly in listaDetalle since the table has no
            // sorter.
            Component c=super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            ArticuloCotizacion ac=listaDetalle.get(row);


            // Purchase cost per unit; for packages, the sum of the cost of their components
            BigDecimal preCom=BigDecimal.ZERO;
            // Cost per unit computed the same way as isUtilidadNegativa, so the red rows match
            // that check.
            if(!ac.getArticulo().getPaqueteList1().isEmpty()){
                for(Paquete p:ac.getArticulo().getPaqueteList1()){
                    ArticuloAuxiliar aap=new ArticuloAuxiliar(p.getArticulo1(),1, 2);
                    preCom=preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            }else{
                preCom=ac.getPrecioCompra().divide(ac.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }


            // Foreground from cost versus price: black below, orange equal, red above.
            switch(preCom.compareTo(ac.getPrecioCon()))
            {
                case -1: c.setForeground(Color.BLACK); break;
                case 0: c.setForeground(cNar); break;
                case 1: c.setForeground(cRoj); break;
            }

            // BigDecimal cells are right-aligned, and only money columns get the df format.
            if(value instanceof BigDecimal)
            {
                ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
                if(table.getColumnModel().getColumn(column).getHeaderValue().equals("Precio U.") || table.getColumnModel().getColumn(column).getHeaderValue().equals("Importe") || table.getColumnModel().getColumn(column).getHeaderValue().equals("Pcio U. Com"))
                {
                    ((JLabel)c).setText(df.format((BigDecimal)value));
                }
            }
            else
                ((JLabel)c).setHorizontalAlignment(JLabel.LEFT);

            // Stock with its unit in HTML, or * without the existencia permission; pre-article
            // lines show 0.0.
            if(table.getColumnModel().getColumn(column).getHeaderValue().equals("Exis."))
            {
                setHorizontalAlignment(JLabel.RIGHT);
                setText("<html><div style='text-align:right'>"+(!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia")?"*":(ac.getDetalleCot()!=null?ac.getDetalleCot().getArticulo().getExistencia().doubleValue():new BigDecimal(0).doubleValue()))+"<br>"+ac.getUnidad()+"</div></html>");
            }



            // The renderer is reused for every cell, so every other column clears the icon.
            if(column==12)
            {

                if(value.equals("SI"))
                {
                    setText("");
                    setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/image16.png")));
                }
                else
                {
                    setText("");
                    setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/imageBW16.png")));
                }

                setHorizontalAlignment(CENTER);
            }
            else
                setIcon(null);

            ((JLabel)c).setToolTipText(null);
            // Pcio U. Com compares the stored purchase price with the article's current average
            // purchase with taxes, divided by the factor when it isn't 1. A difference shows the
            // change icon and a tooltip with the current value, except for quick articles.
            if(column==9)
            {
                ((JLabel)c).setBounds(new Rectangle(250, 36));
                final int scale=2;
                BigDecimal precioCompraProm = calc.calcularPrecioConImpuestos(ac.getArticulo().getPreCompraProm(), ac.getImpuestoList(), ac.getArticulo().getIepsActivo(),ac.getArticulo().getCuotaIeps(), scale);
                System.out.println("Ac factor:"+ac.getArticulo().getFactor());
                if(ac.getArticulo().getFactor().compareTo(BigDecimal.ONE)!=0){
                    // divide with only a rounding mode keeps the scale of 2.
                    precioCompraProm=precioCompraProm.divide(ac.getArticulo().getFactor(), RoundingMode.HALF_UP);
                }
                // Example: stored 11.60 against a current 12.18 shows the icon and 12.18 in the
                // tooltip.
                if(ac.getPrecioCompra().setScale(scale, RoundingMode.HALF_UP).compareTo(precioCompraProm)!=0)
                {
                    if(!ac.getArticulo().getClave().contains("ARTRAP")){
                        ((JLabel)c).setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/changePrice24.png")));
                        ((JLabel)c).setText(df.format((BigDecimal)value));
                        ((JLabel)c).setToolTipText("<html>Precio Compra Actual: <b>"+df.format(precioCompraProm)+"</b></html>");
                        ((JLabel)c).setHorizontalTextPosition(JLabel.RIGHT);
                        ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
                    }
                }
                else{
                    ((JLabel)c).setText(df.format((BigDecimal)value));
                    ((JLabel)c).setToolTipText(null);
                    ((JLabel)c).setHorizontalTextPosition(JLabel.RIGHT);
                    ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
                }
            }
            else if(column!=12)
                setIcon(null);

            // Even rows use the look and feel's alternate color and odd rows white; selection
            // overrides both.
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            if (row % 2 == 0) {

                c.setBackground(alternate);}
            else {
                c.setBackground(Color.WHITE);}
            if(isSelected)
                c.setBackground(cBgr);
            return c;
        }
    }
}
