package jalralio.secotizacion;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.DSelPrearticulo;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.seusuario.PUsuarios;
import jalralio.seusuario.mail.ArchivoAdjunto;
import jalralio.seusuario.mail.FEnviarMail;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar,
		ICliente, ICotizacion, PropertyChangeListener, IPreArticulo,
		IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener,
		ICantidadGeneral, IReporte {

	int ren = -1;
	private Cliente cliente;
	private List<Cotizacion> listaCotizaciones = new ArrayList<>();
	Cotizacion cotizacion;
	private ArticuloController articuloController = new ArticuloController();

	private List<Object> listaArticulos = new ArrayList<>();
	/**
	 * Detalle de la Cotización
	 */
	List<ArticuloCotizacion> listaDetalle = new ArrayList<>();

	private Calculador calc = new Calculador();
	private DCantidad dCan;
	private DNumeroPrecio dNPre;
	private DUtilidad dUti;
	private DUtilidadGeneral dUtiG;
	private DSelPrearticulo dSPre;
	private DArticuloRap dARap;
	VentaConfController ventaConfController = new VentaConfController();
	Moneda monedaCot;

	private DPrecioGeneral dGeneral;
	DCantidadGeneral dCantGral;

	private JPanel pCot;
	private JTable tCotizacion;
	private JTextField tfClave;

	static final void prearticulo(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		// Pre-articles can only be added once a customer is selected.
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
		pc.ren = -1;
		// Decimal places come from the sales configuration with id 1, as in the other actions.
		pc.dSPre.abrir(((VentaConf) pc.ventaConfController.find(1))
				.getDecimales());
	}

	static final void email(PCotizacion pc, JoinPoint jp) {
		if (pc.listaDetalle.size() <= 0) {
			JOptionPane.showMessageDialog(pc.getMainFrame(),
					"No hay ningún artículo agregado");
			return;
		}
		if (!pc.cotizacionAbierta()) {
			return;
		}
		// Sending is blocked only when the configuration forbids quotations without profit and
		// some row has negative profit.
		if (!((VentaConf) pc.ventaConfController.find(1)).getCotSinUtil()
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
		// The quotation is saved before its id is used in the file name and before the PDF is
		// built.
		pc.guardarCotizacion();
		try {
			ArchivoAdjunto aa = new ArchivoAdjunto(
					Propiedades.properties.COTIZACION.getSingular() + "_"
							+ pc.cotizacion.getCotId() + ".pdf",
					pc.generarJasperPrint());
			// If the mail window is already open, the PDF is added to that message instead of
			// starting a new one.
			if (PUsuarios.fEMail.isVisible()) {
				PUsuarios.fEMail.agregarArchivoAdjunto(aa);
			} else {
				List lAdj = new ArrayList();
				lAdj.add(aa);
				PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(),
						pc.cliente, lAdj,
						Propiedades.properties.COTIZACION.getSingular(),
						FEnviarMail.MEN_COT, pc.cotizacion);
			}
		} catch (Exception ex) {
			// Failures are only logged; the user gets no message.
			Logger.getLogger(PCotizacion.class.getName()).log(Level.SEVERE,
					null, ex);
		}

	}

	/**
	 * Abre el diálogo de cantidad del renglón seleccionado o, sin renglón
	 * seleccionado, el de cantidad general.
	 */
	static final void cantidad(PCotizacion pc, JoinPoint jp) {
		pc.ren = pc.tCotizacion.getSelectedRow();
		System.out.println("Lista Detalle: " + pc.listaDetalle.size());
		// No selected row means the change applies to the whole quotation.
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
			// A row without an article id is never looked up and is treated as not sold in bulk.
			if (pc.listaDetalle.get(pc.ren).getArticulo().getArtId() != null) {
				articulo = (Articulo) pc.articuloController.find(pc.listaDetalle.get(pc.ren)
						.getArticulo().getArtId());
			}
			pc.dCan.abrir(
					pc.listaDetalle.get(pc.ren),
					(VentaConf) pc.ventaConfController.find(1),
					(articulo != null ? articulo.getGranel() : false));
			// Wholesale pricing is checked before currency, discount and totals are recalculated,
			// and again after the rows are reloaded.
			pc.verificarMayoreo(pc.ren, (VentaConf) pc.ventaConfController.find(1));
			pc.calcularMonedaIndividual(pc.listaDetalle.get(pc.ren),
					((VentaConf) pc.ventaConfController.find(1)).getDecimales());
			pc.calcularDescuento(pc.listaDetalle.get(pc.ren));
			pc.calcularTotales();
			// The copy must be taken before clear(), because clear() empties the same list;
			// setListaDetalle then receives every row.
			List lDet = new ArrayList();
			lDet.addAll(pc.listaDetalle);
			pc.listaDetalle.clear();
			pc.setListaDetalle(lDet);
			pc.verificarMayoreo(pc.ren, (VentaConf) pc.ventaConfController.find(1));
			pc.tCotizacion.requestFocusInWindow();
			// Selects the edited row again after the rows are reloaded.
			pc.tCotizacion.getSelectionModel().setSelectionInterval(pc.ren,
					pc.ren);
		}
	}

	static final void arapido(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (pc.dARap == null) {
			pc.dARap = new DArticuloRap(pc.getMainFrame(), true,
					pc.getEntityManagerFactory(), pc);
		}
		int v, n = 0;
		for (Object o : pc.listaArticulos) {
			if (o instanceof ArticuloAuxiliar) {
				ArticuloAuxiliar aa = (ArticuloAuxiliar) o;
				String cla = aa.getArticulo().getClave();
				if (cla.indexOf("ARTRAP") != -1) {
					// The text after the six-letter prefix must parse as an integer. The next code
					// is one above the highest seen: with ARTRAP1 and ARTRAP4 present it offers
					// ARTRAP5, and with none it offers ARTRAP1.
					v = Integer.parseInt(cla.substring(6));
					if (v > n) {
						n = v;
					}
				}
			}
		}
		pc.dARap.agregar("ARTRAP" + (n + 1),
				((VentaConf) pc.ventaConfController.find(1)).getDecimales());
	}

	static final void eliminar(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		if (JOptionPane.showConfirmDialog(
				pc,
				"Estás seguro de eliminar la "
						+ Propiedades.properties.COTIZACION.getSingular() + " "
						+ pc.cotizacion.getCotId(), "Mensaje",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// The status is set before guardarCotizacion so the saved record is marked deleted.
			pc.cotizacion.setStatus(-1);// eliminado
			// eliminar de la lista y pCot
			for (Component com : pc.pCot.getComponents()) {
				// Every component in pCot is cast to JToggleButtonC, so the panel must hold only
				// those buttons.
				JToggleButtonC btc = (JToggleButtonC) com;
				if (btc.isSelected()) {
					pc.guardarCotizacion();
					pc.pCot.remove(com);
					pc.listaCotizaciones.remove(btc.getCotizacion());
					pc.pCot.updateUI();
					pc.setCotizacion(null);
					// When another quotation remains, the first one is opened; otherwise no
					// quotation stays selected.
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

	static final void utilidad(PCotizacion pc, JoinPoint jp) {
		if (!pc.cotizacionAbierta()) {
			return;
		}
		// With no column selected, the header of the first column is passed to the dialog.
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
			// After the general dialog, discount and profit are recalculated for every row, then
			// the totals.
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
			// Currency id 1 uses the base price; any other currency uses the price in that
			// currency.
			if (pc.monedaCot.getMonId() == 1) {
				precioBase = ac.getPrecioNorCon();
			} else {
				precioMonBase = ac.getMonPrecioNorCon();
			}
			pc.dUti.abrir(
					ac,
					(pc.monedaCot.getMonId().intValue() == 1 ? precioBase
							: precioMonBase),
					pc.tCotizacion
							.getTableHeader().getColumnModel()
							.getColumn(column).getHeaderValue().toString(),
					pc.monedaCot);
			pc.calcularDescuento(ac);
			pc.calcularTotales();
		}
		List lDet = new ArrayList();
		lDet.addAll(pc.listaDetalle);
		pc.listaDetalle.clear();
		pc.setListaDetalle(lDet);
	}

	/**
	 * Cambia el número de precio del artículo seleccionado o, sin renglón
	 * seleccionado, de todos los artículos de la cotización.
	 */
	static final void precio(PCotizacion pc, JoinPoint jp) {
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
			int numPrecio = pc.dGeneral.abrir();
			VentaConf vc = (VentaConf) pc.ventaConfController.find(1);
			for (ArticuloCotizacion ac : pc.listaDetalle) {
				// Any level other than 1 to 4 leaves the base price at zero.
				BigDecimal preSel = BigDecimal.ZERO;
				if (numPrecio == 1) {
					preSel = ac.getArticulo().getPrecio1();
				} else if (numPrecio == 2) {
					// A price level counts only when greater than zero; otherwise the next lower
					// level is used. Example: level 4 chosen with precio4 = 0, precio3 = 0 and
					// precio2 = 120 gives 120. Level 1 is always the last fallback.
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
				// The amount is rounded to two decimals, half up: 3 × 10.555 = 31.665 becomes
				// 31.67.
				ac.setImporteCon(ac
						.getCantidad()
						.multiply(ac.getPrecioCon())
						.setScale(2, RoundingMode.HALF_UP));
				BigDecimal dif = ac.getPrecioCon().subtract(
						ac.getPrecioCompra());
				// The difference is clamped at zero, so a price below cost shows 0 rather than a
				// negative value.
				ac.setDiferencia((dif.compareTo(BigDecimal.ZERO) == 1) ? dif
						: BigDecimal.ZERO);
				pc.calcularPreciosEImportes(ac);
				pc.calcularDescuento(ac);
				pc.calcularUtilidad(ac);
			}
			List lDet = new ArrayList();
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
		// listaArticulos and listaDetalle are indexed by the same table row.
		Object o = pc.listaArticulos.get(pc.ren);
		ArticuloCotizacion ac = pc.listaDetalle.get(pc.ren);
		// Only registered articles with quotation detail can change price level; pre-articles get
		// a message and are left unchanged.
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
		List lDet = new ArrayList();
		lDet.addAll(pc.listaDetalle);
		pc.listaDetalle.clear();
		pc.setListaDetalle(lDet);
	}
}
