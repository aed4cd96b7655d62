package jalralio.secotizacion;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion,
		PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener,
		ICantidadGeneral, IReporte {
	/** COTIZACION *************************/
	private Cliente cliente;
	private List<Cotizacion> listaCotizaciones = new ArrayList<>();
	Cotizacion cotizacion;
	private List<Object> listaArticulos = new ArrayList<>();
	List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
	private BigDecimal utilidad = BigDecimal.ZERO.setScale(2);
	private BigDecimal diferencia = BigDecimal.ZERO.setScale(2);
	private BigDecimal total = BigDecimal.ZERO.setScale(2);
	private BigDecimal compra = BigDecimal.ZERO.setScale(2);
	private Calculador calc = new Calculador();
	VentaConfController ventaConfController = new VentaConfController();
	private MonedaController monedaController = new MonedaController();
	Moneda monedaCot;
	String formato = "Tamaño Carta";
	private boolean laMisma = true;

	int numPrecioCli = 1;
	private ButtonGroup bgGrupo;
	private JLabel lNumCot;
	private JPanel pCot;
	private JPopupMenu pmMail;
	private JTextField tfClave;

	public void calcularPreciosEImportes(ArticuloCotizacion ac) {
		VentaConf vc = ventaConfController.find(1);

		BigDecimal precioBase = BigDecimal.ZERO;
		System.out.println("Numero Precio: "+numPrecioCli);
		switch (numPrecioCli) {
		case 1:
			precioBase = ac.getArticulo().getPrecio1();
			break;
		case 2:
			// Asignar precio1 si precio2 no está presente
			precioBase = ac.getArticulo().getPrecio2().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio2():ac.getArticulo().getPrecio1();
			break;
		case 3:
			// Price tiers fall back to the next lower tier that is above zero. For example, with
			// tier 3 selected, precio3 = 0, precio2 = 120 and precio1 = 150, the base price is
			// 120.
			precioBase = ac.getArticulo().getPrecio3().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio3():(ac.getArticulo().getPrecio2().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio2():ac.getArticulo().getPrecio1());
			break;
		case 4:
			precioBase = ac.getArticulo().getPrecio4().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio4():(ac.getArticulo().getPrecio3().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio3():(ac.getArticulo().getPrecio2().compareTo(BigDecimal.ZERO) == 1?ac.getArticulo().getPrecio2():ac.getArticulo().getPrecio1()));
			break;
		// Tier numbers outside 1 to 4 leave the base price at zero.
		default:
			break;
		}
		System.out.println("Precio Base No.["+numPrecioCli+"] = "+precioBase);
		System.out.println("Articulo ["+ac.getClave()+"] "+ac.getDescripcion());
		System.out.println("Precio Con: "+ac.getPrecioCon()+", Impuestos: "+ac.getImpuestoList()+", Ieps Act: "+ac.getIepsActivo()+", Cuota Ieps: "+ac.getCuotaIeps());
		
		// For this key the tax list is cleared before the tax-free price is derived. Every later
		// calculation for this line then uses the empty list too.
		if (ac.getClave().equals("AJXRED1")) {
			ac.setImpuestoList(new ArrayList<>());
		}
		ac.setPrecioSin(calc.calcularPrecioSinImpuestos(ac.getPrecioCon(), ac.getImpuestoList(),
				ac.getIepsActivo(), ac.getCuotaIeps(), vc.getDecimales()));
		
		ac.setImporteSin(ac.getPrecioSin().multiply(ac.getCantidad()).setScale(vc.getDecimales(), RoundingMode.HALF_UP));
		
		System.out.println("*PrecioNorSin: "+ac.getPrecioNorSin());
		
		// Only lines whose article key contains "ARTRAP" keep their existing normal price, or fall
		// back to the tax-free price. All other lines are reset to the tier base price.
		ac.setPrecioNorSin(ac.getArticulo().getClave().contains("ARTRAP")?(ac.getPrecioNorSin() != null?ac.getPrecioNorSin():ac.getPrecioSin()):precioBase);
		System.out.println("PrecioNorSin: "+ac.getPrecioNorSin());
		ac.setImporteNorSin(ac.getPrecioNorSin().multiply(ac.getCantidad()).setScale(vc.getDecimales(), RoundingMode.HALF_UP));
		// This repeats the choice made just above, so it gets the same value as the normal price
		// without taxes.
		ac.setPrecioNorCon(calc.calcularPrecioConImpuestos(
				ac.getArticulo().getClave().contains("ARTRAP")?(ac.getPrecioNorSin() != null?ac.getPrecioNorSin():ac.getPrecioSin()):precioBase, ac.getImpuestoList(),
				ac.getIepsActivo(), ac.getCuotaIeps(), vc.getDecimales()));
		
		ac.setImporteNorCon(ac.getPrecioNorCon().multiply(ac.getCantidad()).setScale(vc.getDecimales(), RoundingMode.HALF_UP));

		// Currency amounts are filled only when a currency price exists. The normal currency price
		// divides by the quote's exchange rate, so monedaCot must be set first. For example,
		// 116.00 / 20.00 = 5.80 at 2 decimals.
		if (ac.getMonPrecioCon() != null) {

			ac.setMonPrecioSin(calc.calcularPrecioSinImpuestos(ac.getMonPrecioCon(), ac.getImpuestoList(),
					ac.getIepsActivo(), ac.getCuotaIeps(), vc.getDecimales()));
			ac.setMonImporteSin(
					ac.getMonPrecioSin().multiply(ac.getCantidad()).setScale(vc.getDecimales(),
							RoundingMode.HALF_UP));
			// Normal
			ac.setMonPrecioNorCon(
					ac.getPrecioNorCon().divide(monedaCot.getTipoCambio(), vc.getDecimales(), RoundingMode.HALF_UP));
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
	 * Order matters here. The currency and client are set before the price tier is derived, and
	 * the tier is derived before any line is priced, because calcularPreciosEImportes reads
	 * numPrecioCli.
	 */
	public void setCotizacion(Cotizacion cotizacion) {
		Cotizacion oldCotizacion = this.cotizacion;
		this.cotizacion = cotizacion;
		firePropertyChange("cotizacion", oldCotizacion, cotizacion);

		if (cotizacion != null) {
			setMonedaCot(
					cotizacion.getMoneda() != null ? cotizacion.getMoneda() : monedaController.find(1));
			setCliente(cotizacion.getCliente());
			setFecha(cotizacion.getFecha());
			setVendedor(cotizacion.getVendedor());
			List<Object> lArt = new ArrayList<>();
			List<ArticuloCotizacion> lDet = new ArrayList<>();
			EntityManager em = getEntityManagerFactory().createEntityManager();
			
			// The detail line whose article id is 1 is removed before the lists are rebuilt.
			Optional<DetalleCot> dcRedondeo = cotizacion.getDetalleCotList().stream().filter(dc -> dc.getArticulo().getArtId() == 1).findFirst();
			if (dcRedondeo.isPresent()) {
				eliminarAjustePorRedondeo(new ArticuloCotizacion(dcRedondeo.get()),em);
			}
			
			// The price tier comes from the first detail line, then from the first pre-article
			// line. Only with no lines does it come from the client, and only when the sales
			// configuration allows it; otherwise it is tier 1.
			if (!cotizacion.getDetalleCotList().isEmpty()) {
				System.out.println("Obteniendo de DETALLECOT");
				numPrecioCli = calcularNumeroPrecio(new ArticuloCotizacion((DetalleCot)cotizacion.getDetalleCotList().get(0)));
			} else if (!cotizacion.getDetalleCotPreList().isEmpty()) {
				System.out.println("Obteniendo de DETALLECOTPRE");
				numPrecioCli = calcularNumeroPrecio(new ArticuloCotizacion((DetalleCotPre)cotizacion.getDetalleCotPreList().get(0)));
			} else {
				System.out.println("Obteniendo de CLIENTE");
				// This relies on the client set above.
				numPrecioCli = ventaConfController.find(1).getNumPreCli() ? cliente.getPrecio() : 1;
			}
			System.out.println("PRECIO CALC: "+numPrecioCli);
			cotizacion.getDetalleCotList().stream()
							.map(dc -> new ArticuloCotizacion(dc))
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
			// Lines are shown in ascending orden value, with detail and pre-article lines mixed
			// together.
			Collections.sort(lDet,new Comparator<ArticuloCotizacion>() {
				@Override
				public int compare(ArticuloCotizacion ac1,ArticuloCotizacion ac2) {
				    int v1 = ac1.getOrden();
				    int v2 = ac2.getOrden();
				    if (v1>v2)
				        return 1;
				    else
				        return -1;
				}
			});
			// The article list is built in the same order as the sorted detail list, one entry per
			// line.
			lDet.stream().forEach(ac -> {
				if (ac.getDetalleCot() != null) {
					DetalleCot dc = ac.getDetalleCot();
					lArt.add(new ArticuloAuxiliar(dc.getArticulo(), cliente.getPrecio(),ventaConfController.find(1).getDecimales()));
				} else if (ac.getDetalleCotPre() != null) {
					DetalleCotPre dcp = ac.getDetalleCotPre();
					lArt.add(new PreArticuloAuxiliar(dcp.getPreArticulo()));
				}
			});

			// Property change events are not fired when the old and new values are equal. Setting
			// an empty list first makes listeners see the new list even when its contents match
			// the previous one.
			setListaDetalle(new ArrayList<>());
			setListaDetalle(lDet);
			setListaArticulos(new ArrayList<>());
			setListaArticulos(lArt);
			calcularTotales();
			setMoneda(cotizacion.getMoneda());
		} else {
			setCliente(null);
			setFecha(null);
			setListaDetalle(new ArrayList<>());
			setListaArticulos(new ArrayList<>());
			setVendedor(null);
		}
		// laMisma is false only while the quote-button handler saves and switches quotes.
		laMisma = true;
		tfClave.requestFocusInWindow();
	}

	@Override
	public void abrirCotizacion(Cotizacion cotizacion) {
		// A quote that is already open, as judged by equals, is not opened again.
		if (listaCotizaciones.indexOf(cotizacion) != -1) {
			JOptionPane.showMessageDialog(getMainFrame(), "Ya está abierta esa "+ Propiedades.properties.COTIZACION.getSingular(), "Mensaje",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		JToggleButtonC tbc = new JToggleButtonC("C" + cotizacion.getCotId(),
				lNumCot.getIcon(), true, cotizacion);
		tbc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JToggleButtonC btc = (JToggleButtonC) e.getSource();
				laMisma = false;
				// The current quote is saved before the selected one replaces it.
				guardarCotizacion();
				setCotizacion(btc.getCotizacion());
			}
		});
		tbc.setComponentPopupMenu(pmMail);
		bgGrupo.add(tbc);
		tbc.setSelected(true);
		pCot.add(tbc);
		pCot.updateUI();
		listaCotizaciones.add(cotizacion);
		// Passing null first forces a full reload and fresh change events, even when this quote
		// was already shown.
		setCotizacion(null);
		setCotizacion(cotizacion);
	}

	public List<ArticuloCotizacion> getListaDetalle() {
		return listaDetalle;
	}

	public void setListaDetalle(List<ArticuloCotizacion> listaDetalle) {
		List<ArticuloCotizacion> oldListaDetalle = this.listaDetalle;
		this.listaDetalle = listaDetalle;
		firePropertyChange("listaDetalle", oldListaDetalle, listaDetalle);
		// Every assignment recalculates totals and weight units. setCotizacion therefore computes
		// totals more than once.
		calcularTotales();
		contarUnidadesPeso(ventaConfController.find(1));
	}

	public List<Object> getListaArticulos() {
		return listaArticulos;
	}

	public void setListaArticulos(List<Object> listaArticulos) {
		List<Object> oldListaArticulos = this.listaArticulos;
		this.listaArticulos = listaArticulos;
		firePropertyChange("listaArticulos", oldListaArticulos, listaArticulos);
	}

	public BigDecimal getDiferencia() {
		return diferencia;
	}

	public void setDiferencia(BigDecimal diferencia) {
		BigDecimal oldDiferencia = this.diferencia;
		this.diferencia = diferencia;
		firePropertyChange("diferencia", oldDiferencia, diferencia);
	}

	public BigDecimal getUtilidad() {
		return utilidad;
	}

	public void setUtilidad(BigDecimal utilidad) {
		BigDecimal oldUtilidad = this.utilidad;
		this.utilidad = utilidad;
		firePropertyChange("utilidad", oldUtilidad, utilidad);
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		BigDecimal oldTotal = this.total;
		this.total = total;
		firePropertyChange("total", oldTotal, total);
	}

	public BigDecimal getCompra() {
		return compra;
	}

	public void setCompra(BigDecimal compra) {
		BigDecimal oldCompra = this.compra;
		this.compra = compra;
		firePropertyChange("compra", oldCompra, compra);
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		String oldFormato = this.formato;
		this.formato = formato;
		firePropertyChange("formato", oldFormato, formato);
		// Only the "Ticket" format disables the parameters; any other format enables them.
		if (formato.equals("Ticket")) {
			habilitarParametros(false);
		} else {
			habilitarParametros(true);
		}
	}
	
	public void habilitarParametros(boolean habilitar) {
		
	}

	@Action(message = "No tienes permisos para modificar las características")
	public void editarCarac(ArticuloCotizacion a) {
		// The configured taxes are copied into a new list before being passed to the dialog.
		List<Impuesto> impList = new ArrayList<>();
		for (Impuesto i : ventaConfController.find(1).getImpuestoList()) {
			impList.add(i);
		}
		BigDecimal precioNor = a.getPrecioNorSin();
		BigDecimal nPrecioNor = null;
		BigDecimal precioMon = BigDecimal.ZERO;
		BigDecimal nPrecioMon = null;
		PDtoArticuloFaltante dialog = new PDtoArticuloFaltante(getMainFrame(), precioNor, nPrecioNor,
				precioMon, nPrecioMon, a.getCantidad(), a.getMoneda(), impList, a.getImpuestoList(),
				a.getIepsActivo(),
				a.getPrecioSin(), a.getPrecioCon(), a.getClave(), a.getDescripcion(),
				a.getArticulo().getDeImpuestoManager().getDeImpuestoList());
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		List<Impuesto> lImp = dialog.dIm.getImpuestos();
		// Taxes are replaced and prices recalculated only when the dialog returns a tax list.
		if (lImp != null) {
			a.setImpuestoList(lImp);
			recalcularPreciosAjustados(a);
		}
	}
	
	@Action
	public void editarImpuestos() {

	}
	

}
