package jalralio.secotizacion;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.semoneda.MonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.sreporteslib.IReporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo,
        IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {

	int ren = -1;

	private Cliente cliente;
	Cotizacion cotizacion;
	private ArticuloController articuloController = new ArticuloController();
	List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
    private Calculador calc = new Calculador();
	VentaConfController ventaConfController = new VentaConfController();
	private MonedaController monedaController = new MonedaController();
	Moneda monedaCot;

	private BigDecimal peso = BigDecimal.ZERO;
    private String unidadPeso;
	private BigDecimal unidades  = BigDecimal.ZERO;


	private DFormato dForm;
	int numPrecioCli = 1;

	private JLabel lMon;
	private JTable tCotizacion;
    private JTextField tfClave;

    

	@Action
	public void tipoCambio() {
		if (monedaCot != null) {
			DTipoCambio dTipoCambio = new DTipoCambio(getMainFrame(), true);
			dTipoCambio.show(monedaCot);
		}
	}

	public void modificarTipoCambio(BigDecimal tc) {
		if (tc.compareTo(monedaCot.getTipoCambio()) != 0) {
			monedaController.updateTipoCambio(monedaCot.getMonId(), tc);
			Moneda mon = (Moneda)monedaController.find(monedaCot.getMonId());
                // Going through null first fires two changes (old to null, null to mon), so
                // listeners see the reload even when mon equals the current currency.
                setMoneda(null);
                setMoneda(mon);
		}
	}

        @Override
	public void setMoneda(Moneda mon){
		setMonedaCot(mon);
	}

	public void setMonedaCot(Moneda monedaCot) {
		Moneda oldMonedaCot = this.monedaCot;
		this.monedaCot = monedaCot;
		if (monedaCot != null) {
			lMon.setIcon(new ImageIcon(monedaCot.getImg16()));
			// Currency id 1 skips the per-line recalculation. The table is still rebound and
			// totals are still recomputed.
			if (monedaCot.getMonId() != 1) {
				int dec = ((VentaConf)ventaConfController.find(1)).getDecimales();
				listaDetalle.stream().forEach(ac -> {
					calcularMonedaIndividual(ac, dec);
					calcularPreciosEImportes(ac);
				});
				
				List<ArticuloCotizacion> lDet = new ArrayList<>();
				lDet.addAll(listaDetalle);
				// The rows are copied, the list is cleared and a new list holding the same rows in
				// the same order is passed to setListaDetalle, so it never receives the field's
				// own instance. The same pattern recurs after every bulk recalculation below.
				listaDetalle.clear();
				setListaDetalle(lDet);
			}
			bindTable(monedaCot.getMonId());
			onSelected();
			if (cotizacion != null) {
				cotizacion.setMoneda(monedaCot);
				cotizacion.setMonTipoCambio(monedaCot.getTipoCambio());
				cotizacion.setMonAbr(monedaCot.getAbr());
				calcularTotales();
			}
		} else {
			lMon.setIcon(null);
		}
		firePropertyChange("monedaCot", oldMonedaCot, monedaCot);
	}

	public Moneda getMonedaCot() {
		return monedaCot;
	}

        @Override
	public void setMonedaBanxicoList(List<MonedaBanxico> lMonBan){
		// Every entry's rate is stored through the controller, because the side-effecting map runs
		// before the filter. Only entries for monedaCot also update the in-memory rate and reapply
		// the currency. monedaCot must be non-null whenever the list is non-empty.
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
                            // Clearing first forces the currency to be reapplied even though it is
                            // the same one.
                            setMoneda(null);
                            setMoneda(mb.getMoneda());
                        });
		// The controller's currency list is refreshed once, after all rates are stored.
		monedaController.updateListaMonedas();
	}
        
        public BigDecimal getPeso() {
            return peso;
        }
        
        public void setPeso(BigDecimal peso){
            BigDecimal oldPeso = this.peso;
            // Only the field is rounded to 4 decimals (1.23456 becomes 1.2346). The event and the
            // cotizacion receive the argument as passed.
            this.peso = peso.setScale(4, RoundingMode.HALF_UP);
            firePropertyChange("peso", oldPeso, peso);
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
            firePropertyChange("unidadPeso", oldUnidadPeso, unidadPeso);
        }

        public BigDecimal getUnidades() {
            return unidades;
        }

        public void setUnidades(BigDecimal unidades) {
            BigDecimal oldUnidades = this.unidades;
            this.unidades = unidades;
            firePropertyChange("unidades", oldUnidades, unidades);
        }
        
        /**
         * Weight counts only lines with a detalleCot, and skips services unless the configuration
         * counts them. Units add every line's quantity. Example: 2 × 1.5 plus 3 × 0.2 gives weight
         * 3.6 and units 5.
         */
        private void contarUnidadesPeso(VentaConf vc){
            BigDecimal uni = BigDecimal.ZERO, peso = BigDecimal.ZERO;
            peso = listaDetalle.stream()
                    .map(ac -> {
                        if (ac.getDetalleCot() != null) {
                            Articulo art = ac.getArticulo();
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
		// Only "importeVenta" triggers a recalculation; every other property is ignored.
		if(evt.getPropertyName().equals("importeVenta")){
			calcularTotales();
		}
	}

	/**-----------------------------------------------------------------
	 * Formato
	 * ----------------------------------------------------------------*/
	public void abrirFormato() {
		// The dialog is created once and reused. ren is reset to -1 on every open.
		if (dForm == null) {
			dForm = new DFormato(getMainFrame(), true, this);
		}
		ren = -1;
		dForm.abrir();
	}

	private void cambiarCantidad(int r, BigDecimal cant) {
		ArticuloCotizacion ac = listaDetalle.get(r);
		// A negative quantity is ignored without changing anything; zero is accepted.
		if (cant.compareTo(BigDecimal.ZERO) == -1) {
			return;
		}
		ac.setCantidad(cant);
		// Importes must be set before calcularDescuento, which reads importeCon.
		ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
		ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()));
		ac.setDiferencia(ac.getImporteCon().subtract(ac.getImporteCompra()));
		calcularMonedaIndividual(ac, ((VentaConf)ventaConfController.find(1)).getDecimales());
		calcularDescuento(ac);
		calcularUtilidad(ac);

		List<ArticuloCotizacion> lDet = new ArrayList<>();
		lDet.addAll(listaDetalle);
		listaDetalle.clear();
		setListaDetalle(lDet);
		// Runs after the refresh so units and wholesale tiers see the new quantity.
		verificarMayoreo(r, ((VentaConf)ventaConfController.find(1)));
		tCotizacion.requestFocusInWindow();
		tCotizacion.getSelectionModel().setSelectionInterval(r, r);
	}

        @Override
        public void numeroPrecioGeneral(int pre) {
                System.out.println("PRECIO: " + pre);
                // The panel-wide price number changes only when the configuration enables it.
                // Lines are repriced with pre either way.
                numPrecioCli = ((VentaConf) ventaConfController.find(1)).getNumPreCli() ? pre : numPrecioCli;
                ArticuloCotizacion ac;
                for (int i = 0; i < listaDetalle.size(); i++) {
                    ac = listaDetalle.get(i);
                    // Only lines with a detalleCot, tipo 0, a clave other than "ARTCOMRPS" and an
                    // unrestricted department are repriced.
                    if(ac.getDetalleCot() != null && 
                       ac.getArticulo().getTipo() == 0 &&
                       !ac.getArticulo().getClave().equals("ARTCOMRPS") &&
                       !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento())
                       )
                    {
                        int p = pre;
                        // Steps down to the highest level at or below pre with a positive price.
                        // Example: pre 3, precio3 0, precio2 50 uses level 2. If no level is
                        // positive, the line keeps its price.
                        while (p > 0) {
                            if (obtenerPrecioNum(ac.getArticulo(), p).compareTo(BigDecimal.ZERO) <= 0) {
                                p--;
                                continue;
                            }
                            ac.setPrecioCon(calc.calcularPrecioConImpuestos(obtenerPrecioNum(ac.getArticulo(), p),
                                            ac.getArticulo().getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), 
                                            ((VentaConf)ventaConfController.find(1)).getDecimales()));
                            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                            calcularPreciosEImportes(ac);
                            calcularDescuento(ac);
                            calcularUtilidad(ac);
                            calcularMonedaIndividual(ac, ((VentaConf)ventaConfController.find(1)).getDecimales());
                            break;
                        }
				// Runs for every eligible line, even when no price level was found.
				verificarMayoreo(i, ((VentaConf)ventaConfController.find(1)));
                    }
                }
                List<ArticuloCotizacion> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
                tfClave.requestFocusInWindow();
        }

	private void calcularDescuento(ArticuloCotizacion artCot) {
            BigDecimal desc;
            if (artCot.getDetalleCot() != null) 
            {
                System.out.println("#PrecioNorCon: " + artCot.getPrecioNorCon());
                System.out.println("#PrecioCon   : " + artCot.getPrecioCon());
                desc = BigDecimal.ZERO;
                if (artCot.getPrecioCon().compareTo(artCot.getArticulo().getPrecio1()) == 1) {
                    // Unit discount is the normal price minus the current price, multiplied by
                    // quantity. Example: normal 100, current 85, quantity 3 gives descTotal 45 and
                    // 15.00 percent.
                    desc = artCot.getPrecioNorCon().subtract(artCot.getPrecioCon());
                } else {
                    desc = artCot.getPrecioNorCon().subtract(artCot.getPrecioCon());
                }

                BigDecimal descInd = desc;
                desc = desc.multiply(artCot.getCantidad());
                // A zero or negative difference (price at or above normal) records no discount.
                if (desc.compareTo(BigDecimal.ZERO) > 0) {
                    artCot.setDescTotal(desc);
                    // A zero importe gives a zero percentage.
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
            // Both the margin and the line amounts are recomputed here, so callers get them
            // refreshed.
            calcularUtilidad(artCot);
            calcularPreciosEImportes(artCot);
	}

	private void calcularUtilidad(ArticuloCotizacion ac) {
            System.out.println("Calcular Utilidad:\n" +
                " Precio Venta: " + ac.getPrecioCon() +
                "\nPrecio Compra: " + ac.getPrecioCompra());
            if (ac.getDetalleCot() != null)
            {
                // The margin uses both prices rounded to 2 decimals and quantity 1. A purchase
                // price of zero or less gives utilidad 0.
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

	private void verificarMayoreo(int i, VentaConf vc) {
            // Units and weight are recounted first because the global tiers read unidades.
            contarUnidadesPeso(vc);
            // Per-item wholesale takes precedence when a row is given. Global wholesale applies
            // only when per-item is off or i is negative.
            if (vc.getMayoreo() && i >= 0) {
                verificarMayoreoInd(i, vc);

            } else if (vc.getMayoreoGlobal()) {
                verificarMayoreoGlobal(vc);
            }				
		
	}

	private void verificarMayoreoGlobal(VentaConf vc) {
		int pre = 0;
		BigDecimal precioNum = BigDecimal.ZERO;
		// No tier applies unless mayoreo2 is positive. Ranges are half-open: [m1,m2) gives 1,
		// [m2,m3) gives 2, [m3,m4) gives 3, and m4 or more gives 4. A zero upper bound leaves the
		// previous tier open-ended. Example: m1 10, m2 20, m3 50, m4 0: 5 units gives 0, 30 gives
		// 2, 60 gives 3.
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

		// A higher client price level wins, but only once a tier matched. cliente must be
		// non-null.
		if (pre != 0 && cliente.getPrecio() > pre) {
			pre = cliente.getPrecio();
		}
		for(ArticuloCotizacion ac : listaDetalle){
                    // Lines with a predetermined price keep it; only their importes, discount and
                    // margin are recomputed.
                    if (ac.getDetalleCotPre() != null) {
								ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
                                ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()));
								calcularDescuento(ac);
								calcularUtilidad(ac);
								calcularMonedaIndividual(ac, ((VentaConf)ventaConfController.find(1)).getDecimales());
								calcularTotales();
                    }else if(ac.getArticulo().getTipo() == 0 &&
                     !ac.getArticulo().getClave().equals("ARTCOMRPS") &&
                     !articuloController.restringirVenta(ac.getArticulo().getCategoria().getDepartamento())
                         ){
                            // With pre 0 this loop does not run and the line keeps its price.
                            // Taxes here use IEPS off with a zero quota.
                            for (int p = pre; p > 0; p--) { 
                                    precioNum = calc.calcularPrecioConImpuestos(obtenerPrecioNum(ac.getArticulo(), p), 
                                                    ac.getDetalleCot().getImpuestoList(), false, BigDecimal.ZERO, vc.getDecimales());
                                    if (obtenerPrecioNum(ac.getArticulo(), p).compareTo(BigDecimal.ZERO) > 0) {	
                                            ac.setPrecioCon(precioNum);
                                            ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
                                            ac.setImporteCompra(ac.getCantidad().multiply(ac.getPrecioCompra()));
                                            calcularDescuento(ac);
                                            calcularUtilidad(ac);
                                            calcularMonedaIndividual(ac, ((VentaConf)ventaConfController.find(1)).getDecimales());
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

	private void verificarMayoreoInd(int i, VentaConf vc) {
		if (vc.getMayoreo()) {
			ArticuloCotizacion ac = listaDetalle.get(i);
			Articulo a = ac.getArticulo();
			int precio = 1;
			boolean may = false;
            // A predetermined wholesale price is never overridden.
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
				
			// cliente must be non-null. A higher client level replaces the tier, but it is applied
			// only when a tier matched.
			if (cliente.getPrecio() > precio) {
				precio = cliente.getPrecio();
			}
			if (may) {
				ac.setPrecioCon(calc.calcularPrecioConImpuestos(obtenerPrecioNum(a, precio), 
                                ac.getArticulo().getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), vc.getDecimales()));
				ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
				calcularDescuento(ac);
				calcularUtilidad(ac);
				calcularMonedaIndividual(ac, ((VentaConf)ventaConfController.find(1)).getDecimales());
				List<ArticuloCotizacion>lDet = new ArrayList<>();
				lDet.addAll(listaDetalle);
				listaDetalle.clear();
				setListaDetalle(lDet);
			}
		}
	}
}
