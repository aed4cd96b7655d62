package jalralio.secotizacion;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.DMonedaBanxico;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.semoneda.PMoneda;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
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
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.Focus;
import jalralio.sutil.Imagen;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.com.JPanelB;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente,
	ICotizacion, PropertyChangeListener,IPreArticulo,IAgregarArticulo,IMoneda,IMonedaBanxico,
		UsuarioListener, ICantidadGeneral,IReporte{

	/**
	 * -1 means no row is remembered.
	 */
	int ren =-1;
	private Cliente cliente;
	private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
	Cotizacion cotizacion;
	private ClienteController clienteController = new ClienteController();
	private CotizacionController cotizacionController = new CotizacionController();
	private ArticuloController articuloController = new ArticuloController();
	private DetalleCotController detalleCotController = new DetalleCotController();
	private DetalleCotPreController detalleCotPreController = new DetalleCotPreController();
	private Date fecha = new Date();
	private List<Object> listaArticulos = new ArrayList<Object>();
	List<ArticuloCotizacion> listaDetalle = new ArrayList<ArticuloCotizacion>();
	private BigDecimal utilidad = BigDecimal.ZERO.setScale(2);
	private Calculador calc = new Calculador();
	VentaConfController ventaConfController = new VentaConfController();
	HistorialController historialController = new HistorialController();
	private String base =" #,##0.00";
	private String PAT_SIN =" #,##0.00";
	private MonedaController monedaController = new MonedaController();
	private UsuarioController usuarioController = new UsuarioController();
	private ImpuestoController impuestoController = new ImpuestoController();
	private DMonedaBanxico dMonB;
	private byte[] imgEmp = null;
	EmpresaController empresaController = new EmpresaController();
	private ArticuloCotizacion articuloCotizacion;
	private DMosPaqueteCot dMPaq;
	private Vendedor vendedor;
	String formato = "Tama\u00f1o Carta";
	private boolean laMisma = true;
	private DOpcionesAvanzadas dOpciones;
	private JPanel pDatosUtil;
	private JPanelB pbImg;
	private JTable tCotizacion;
	private JTextField tfClave;


	public ArticuloCotizacion getArticuloCotizacion() {
		return articuloCotizacion;
	}

	public void setArticuloCotizacion(ArticuloCotizacion ac) {
		ArticuloCotizacion oldArticuloCotizacion = this.articuloCotizacion;
		this.articuloCotizacion = ac;
		firePropertyChange("articuloCotizacion", oldArticuloCotizacion, ac);
		if(ac != null){
			// ac must be an element of listaDetalle by equals. Otherwise indexOf gives -1 and
			// get(-1) throws.
			int r = listaDetalle.indexOf(ac);
			imagenArticulo(listaDetalle.get(r).getArticulo());
		}
		else
			Imagen.loadByteImageToPanel(imgEmp, pbImg);
	}

	/**
	 * The first image flagged as selected wins. With no images or none selected, the company logo
	 * is shown instead.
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

	public void editarArticuloCotizacion(int r,ArticuloCotizacion ac ){
		VentaConf venConf = (VentaConf)ventaConfController.find(1);
		new ArticuloAuxiliar(ac.getArticulo(), 1, venConf.getDecimales());
		listaDetalle.set(r, ac);
		// The amount is quantity times price, rounded half up to 2 decimals. For example, 3 ×
		// 12.345 = 37.035 becomes 37.04.
		ac.setImporteCon(ac.getCantidad().multiply(
			ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
		ac.setSinGravar(!calc.gravaImpuesto(ac.getImpuestoList()));
		calcularDescuento(ac);
		calcularUtilidad(ac);
		calcularMonedaIndividual(ac, venConf.getDecimales());

		List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>(listaDetalle);
		lDet.set(r, ac);
		// The list is first replaced by an empty one so that the second call always receives a
		// value different from the current one, even when both lists hold equal elements.
		setListaDetalle(new ArrayList<ArticuloCotizacion>());
		// lDet is a fresh copy, so the list handed over is never the same instance as the one
		// being replaced.
		setListaDetalle(lDet);
	}
	private void jLabel16MouseClicked(MouseEvent evt) {
	}

	private void miCotActionPerformed(ActionEvent evt) {
		JMenuItem jmi = (JMenuItem)evt.getSource();
		// The popup must have been opened from a JToggleButtonC. Any other invoker makes the cast
		// fail.
		adjuntarCotizacion((JToggleButtonC)((JPopupMenu)jmi.getParent()).getInvoker()) ;
	}

	private void tfClaveActionPerformed(ActionEvent evt) {
		buscarArticulo();
	}

	private void bMonActionPerformed(ActionEvent evt) {
		// The lookup runs in a background worker while a translucent overlay (alpha 180 of 255)
		// covers the frame.
		GlassPaneWorker worker = new GlassPaneWorker(){
			@Override
			protected Object doInBackground() throws Exception{
				consultaBanxico();
				return null;
			}
		};
		worker.execute(new Color(235, 235, 235, 180),getMainFrame(),"Consultando Banco de M\u00e9xico...", null);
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

	private void tfClavefocusGained(FocusEvent evt) {
		Focus.gainFocus(evt);
	}

	private void tfCliMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1)
			cliente();
	}

	private void tfFechaMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1)
			fecha();
	}

	private void tCotizacionMouseClicked(MouseEvent evt) {
       if(evt.getClickCount() == 1){
    	   Point p = evt.getPoint();
           int r = tCotizacion.rowAtPoint(p);
           int c = tCotizacion.columnAtPoint(p);
           int col = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("P");
           int col2 = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("C");
           // Column positions are looked up by header name each time, so reordering columns does
           // not break this check.
           if(c == col  && !tCotizacion.getValueAt(r, c).equals("")){
        	   if(dMPaq == null)
        		   dMPaq = new DMosPaqueteCot(getMainFrame(), true);
        	   dMPaq.abrir(listaDetalle.get(r).getArticulo());
           }
           else if(c == col2 && !tCotizacion.getValueAt(r, c).equals("")){
        	   editarCarac(listaDetalle.get(r));

           }
       }
       else if(evt.getClickCount() == 2){
    	   Point p = evt.getPoint();
           tCotizacion.rowAtPoint(p);
           int c = tCotizacion.columnAtPoint(p);
           String columna = tCotizacion.getColumnName(c);

           // Dispatch is by visible header text, so renaming a header silently disables its
           // action. "% Desc" and "Precio U." both open the discount editor.
           switch(columna){
           case "Cant":
        	   cantidad();
        	   break;
           case "Descripci\u00f3n": editar();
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

	private void tCotizacionMouseMoved(MouseEvent evt) {
		Point p = evt.getPoint();
        int r = tCotizacion.rowAtPoint(p);
        int c = tCotizacion.columnAtPoint(p);
        int col = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("P");
        int col2 = tCotizacion.getTableHeader().getColumnModel().getColumnIndex("C");
        // Hand cursor only over non-empty cells of columns "P" and "C". The r and c checks keep
        // getValueAt away from points outside the rows.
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

	private void lTotalMouseClicked(MouseEvent evt) {
		if(evt.getClickCount() == 1){
			GlassPaneWorker worker = new GlassPaneWorker(){
				@Override
				protected Object doInBackground() throws Exception{
					cambiarTotal();
					return null;
				}
			};
			worker.execute(new Color(235, 235, 235, 180),getMainFrame(),"Cambiando Totales...", null);
		}
	}

	private void tCotizacionFocusGained(FocusEvent evt) {
		// On entry the first row is selected if none is. An empty table sends focus back to the
		// key field.
		if(tCotizacion.getRowCount() > 0 && tCotizacion.getSelectedRow() == -1)
			tCotizacion.getSelectionModel().setSelectionInterval(0, 0);
		else if(tCotizacion.getRowCount()== 0){
			tfClave.requestFocusInWindow();
		}
	}

	private void tCotizacionFocusLost(FocusEvent evt) {
		tCotizacion.clearSelection();
		tfClave.requestFocusInWindow();
	}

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
			cambiarCantidad(r, cant.add(BigDecimal.ONE));
		}

		else if(r != -1 && evt.getKeyChar()=='-'){
			if(!LazyElement.tienePermiso(PCotizacion.class.getName(),"cantidad"))
				return;
			ArticuloCotizacion ac =
				listaDetalle.get(r);
				BigDecimal cant = ac.getCantidad();
			// Only decreasing is permission checked. The quantity passed on can reach zero or
			// below, because this handler puts no lower bound on it.
			cambiarCantidad(r,  cant.subtract(BigDecimal.ONE));
		}
		else if(r != -1 && evt.getModifiers()== InputEvent.ALT_MASK
				&& evt.getKeyCode()==KeyEvent.VK_DOWN){
            // On the last row the move is ignored. Row 0 is handled the same way for moving up.
            if(r + 1 < listaDetalle.size()){
            	List<ArticuloCotizacion> lDet = new ArrayList<ArticuloCotizacion>();
            	lDet.addAll(listaDetalle);
				Collections.swap(lDet,r,r+1);
				// listaArticulos is swapped together with the detail copy, so index r keeps
				// pointing at the same item in both lists.
				Collections.swap(listaArticulos, r, r+1);
				setListaDetalle(lDet);
				tCotizacion.requestFocusInWindow();
				// The selection follows the moved row, so repeated Alt+arrow presses keep moving
				// the same item.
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

	private void tfClaveKeyReleased(KeyEvent evt) {
	   if(evt.getKeyCode() ==KeyEvent.VK_DOWN)
		   tCotizacion.requestFocusInWindow();
	}

	private void bConfigActionPerformed(ActionEvent evt) {
		if(cotizacionAbierta()){
			if(dOpciones == null)
				dOpciones = new DOpcionesAvanzadas(getMainFrame(), true);
			// laMisma is cleared before saving. The quotation returned by the dialog then replaces
			// the current one.
			laMisma = false;
			guardarCotizacion();
			setCotizacion(dOpciones.abrir(cotizacion));
		}
		tfClave.requestFocusInWindow();
	}

	public void recuperarFocus() {
		String moneda = ((Moneda)(monedaController.find(1))).getCaracter();
		// The pattern is the currency character followed by base. With "$" this gives "$
		// #,##0.00", which shows 1234.5 as "$ 1,234.50".
		PAT_SIN= moneda + base;
		// ren is -1 when no row is remembered. The row is reselected only if it still exists after
		// rows were removed.
		if(ren != -1 && ren < tCotizacion.getRowCount()){
			tCotizacion.requestFocusInWindow();
			tCotizacion.getSelectionModel().setSelectionInterval(ren,ren);
		}
		else
		tfClave.requestFocusInWindow();
	}

	public void onSelected() {
		if(!LazyElement.tienePermiso(PCotizacion.class.getName(), "mostrarUtilidad")){
			// Hidden columns are shrunk to 1 pixel instead of removed, so the column model keeps
			// every column and name lookups such as getColumn("% Util") still work.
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
			tCotizacion.getColumn("% Util").setMinWidth(Integer.MIN_VALUE);
			tCotizacion.getColumn("% Util").setMaxWidth(Integer.MAX_VALUE);
			tCotizacion.getColumn("% Util").setWidth(69);
			tCotizacion.getColumn("% Util").setPreferredWidth(69);
			tCotizacion.getColumn("Pcio U. Com").setMinWidth(Integer.MIN_VALUE);
			// Min and max are widened before the width is set because a column's width is clamped
			// to its min and max. Setting 69 or 88 while max is still 1 would leave the column at
			// 1.
			tCotizacion.getColumn("Pcio U. Com").setMaxWidth(Integer.MAX_VALUE);
			tCotizacion.getColumn("Pcio U. Com").setWidth(88);
			tCotizacion.getColumn("Pcio U. Com").setPreferredWidth(88);
			pDatosUtil.setVisible(true);
		}
	}

	/**
	 * Every controller must share this factory before any lookup. The find(1) calls below depend
	 * on it.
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
		String moneda = ((Moneda)(monedaController.find(1))).getCaracter();
		PAT_SIN= moneda + base;

		//Recuperamos la moneda por defecto.
		VentaConf ventaConf = (VentaConf)ventaConfController.find(1);
		// Clearing the currency first makes the next call a real change even when the configured
		// currency is already set.
		this.setMonedaCot(null);
		setMonedaCot((Moneda)monedaController.find(ventaConf.getMoneda()));
		setPeso(new BigDecimal("0.00"));
		this.setUnidadPeso(ventaConf.getUnidadPeso());
		imgEmp = ((Empresa)(empresaController.find(1))).getLogo();
		Imagen.loadByteImageToPanel(imgEmp, pbImg);
		// tipoCotizacion 0 selects letter size; any other value selects ticket.
		if(PImpresoras.tipoCotizacion == 0)
			setFormato("Tama\u00f1o Carta");
		else
			setFormato("Ticket");
		// The seller is taken from the logged-in user only when one is present. Otherwise the
		// seller is left as it was.
		if(HistorialAuxiliar.getUsuario() != null){
			setVendedor(((Usuario)usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId())).getVendedor());

		}

	}

	AutorizarClave dialogo;
	@Action
	public void cambiarMon(){
		// With no items there is nothing to change, and the method returns without a message.
		if(listaDetalle.size() == 0)
			return;
		else if(!LazyElement.tienePermiso(PMoneda.class.getName(), "monedaIndividual")){
			JOptionPane.showMessageDialog(getMainFrame(), "No tienes permiso para cambiar" +
					" la moneda de un producto indiviualmente.","Advertencia",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if(dialogo == null){
			dialogo = new AutorizarClave(null, true, getMainFrame())	;
		}
		// This local ren hides the field of the same name, so the remembered row is left
		// unchanged.
		int ren = tCotizacion.getSelectedRow();
		ArticuloCotizacion ac = listaDetalle.get(ren);
		// An item without its own currency starts the dialog with the currency whose id is 1.
		if(ac.getMoneda() == null){
			dialogo.setClave(((Moneda)monedaController.find(1)).getClave());
			dialogo.setMoneda((Moneda)monedaController.find(1));
		}
		else{
			dialogo.setClave(ac.getMoneda().getClave());
			dialogo.setMoneda(ac.getMoneda());
		}
		int res = dialogo.abrir(ac);
		if(res != AutorizarClave.ACEPTAR)
			return;
		else if(ac.getMoneda() == null || ac.getMoneda().compareTo(dialogo.getMoneda())!= 0){
			ac.setMoneda(dialogo.getMoneda());
			calcularMonedaIndividual(ac,this.getDecimales());
			calcularMonedaTotal();
		}
	}

	private void consultaBanxico(){
		if(!LazyElement.tienePermiso(PMoneda.class.getName(), "banxico")){
			JOptionPane.showMessageDialog(getMainFrame(), "No tienes permiso para consultar los precios en el " +
					"Banco de M\u00e9xico","Mensaje",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Created lazily on first use and reused afterwards.
		if(dMonB == null)
			dMonB = new DMonedaBanxico(getMainFrame(), true, getEntityManagerFactory(), this);
		dMonB.abrir();
	}

}
