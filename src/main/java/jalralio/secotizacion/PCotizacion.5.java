package jalralio.secotizacion;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CotizacionController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.CotizacionImp;
import jalralio.smodulos.jpa.CotizacionImpPK;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPK;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.sreporteslib.IReporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar,
        ICliente, ICotizacion, PropertyChangeListener, IPreArticulo,
        IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener,
        ICantidadGeneral, IReporte {

    private Cliente cliente;
    Cotizacion cotizacion;
    private CotizacionController cotizacionController = new CotizacionController();
    private ArticuloController articuloController = new ArticuloController();
    List<ArticuloCotizacion> listaDetalle = new ArrayList<>();

    private BigDecimal utilidad = BigDecimal.ZERO.setScale(2);
    private BigDecimal diferencia = BigDecimal.ZERO.setScale(2);
    private BigDecimal total = BigDecimal.ZERO.setScale(2);
    private Calculador calc = new Calculador();
    VentaConfController ventaConfController = new VentaConfController();
    private ImpuestoController impuestoController = new ImpuestoController();

    Moneda monedaCot;

    private BigDecimal descuento = BigDecimal.ZERO;
    BigDecimal impuestos;

    /**
     * Guarda la cotizacion: arma los impuestos, suma los importes de los articulos
     * y agrega un ajuste por redondeo cuando el total no cuadra.
     */
    public void guardarCotizacion() {
        // Nothing is saved when there is no quote or the controller gives no EntityManager.
        if (cotizacion != null) {
            EntityManager em = cotizacionController.getEntityManager();
            if (em != null) {
                //INICIO DE PROCESO
                //LIMPIAR LA LISTA DE ARTICULOS
                cotizacion.getDetalleCotList().clear();
                cotizacion.getDetalleCotPreList().clear();

                int ord = 1;
                BigDecimal subtotalSin = BigDecimal.ZERO;
                BigDecimal subtotalNorSin = BigDecimal.ZERO;
                BigDecimal subtotalNorCon = BigDecimal.ZERO;

                //PROCESO DE OBTENCIÓN DE IMPUESTOS
                impuestoController.updateListaImpuestosActivos();
                List<Impuesto> lImp = impuestoController.getListaImpuestosActivos();
                List<CotizacionImp> cImp = new ArrayList<>();
                for (Impuesto i : lImp) {
                    // Each active tax gets one CotizacionImp with zero amounts. Their order
                    // matches lImp so the lookups by index below line up.
                    CotizacionImp ci = new CotizacionImp(new CotizacionImpPK(cotizacion.getCotId(), i.getImpId()), BigDecimal.ZERO, BigDecimal.ZERO, i.getTras(), i.getOrden());
                    ci.setCotizacion(cotizacion);
                    ci.setImpuesto(i);
                    ci.setTotal(BigDecimal.ZERO);
                    ci.setSubtotal(BigDecimal.ZERO);

                    // Mon* amounts are only kept when the quote's currency id is not 1. They are
                    // zeroed here so the additions below start from zero.
                    if (monedaCot.getMonId() != 1) {
                        ci.setMonTotal(BigDecimal.ZERO);
                        ci.setMonSubtotal(BigDecimal.ZERO);
                    }
                    cImp.add(ci);
                }

                /*Eliminar el articulo de Redondeo*/
                DetalleCot redondeo = null;
                // The existing adjustment is read from the stored quote, not from the in-memory
                // one whose list was just cleared.
                Optional<DetalleCot> detalleAjuste = ((Cotizacion) cotizacionController.find(cotizacion.getCotId())).getDetalleCotList().stream().filter(dc -> dc.getArticulo().getArtId() == 1).findFirst();
                if (detalleAjuste.isPresent()) {
                    redondeo = detalleAjuste.get();
                    eliminarAjustePorRedondeo(new ArticuloCotizacion(redondeo), em);
                    redondeo = null;
                }

                //PROCESO DE RECORRIDO
                //ARTICULOS COTIZADOS
                for (ArticuloCotizacion ac : listaDetalle) {
                    calcularPreciosEImportes(ac);

                    //Primero cargar el articulo a la lista de cotizacion
                    List<Impuesto> li = ac.getImpuestoList();
                    if (ac.getDetalleCot() != null) {
                        cotizacion.getDetalleCotList().add(ac.getDetalleCot());
                        ac.getDetalleCot().setOrden(ord);

                        for (Impuesto imp : li) {
                            try {
                                // lImp and cImp are parallel lists built in the same order. A tax
                                // that is not active gives -1 here, and cImp.get(-1) throws. The
                                // catch shows the dialog and rethrows, which aborts the save
                                // before the transaction begins.
                                int i = lImp.indexOf(imp);
                                CotizacionImp ci = cImp.get(i);

                                // Every character other than a letter is stripped before the
                                // comparison, so a name such as "IVA 16%" compares as "IVA".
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

                        // This runs after the tax loop, so the tax subtotals above used importeSin
                        // without the IEPS quota. That quota reaches calcularSubtotalDeIVA only as
                        // a separate argument.
                        if (ac.getIepsActivo()) {
                            ac.setPrecioSin(ac.getPrecioSin().add(ac.getArticulo().getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                            ac.setPrecioNorSin(ac.getPrecioNorSin().add(ac.getArticulo().getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                            // The cascade rounds one decimal at a time from 6 down to 2, each step
                            // HALF_UP, so the result can differ from a single setScale(2). For
                            // example, 1.234450 becomes 1.23445, then 1.2345, then 1.235, then
                            // 1.24, whereas rounding straight to 2 gives 1.23.
                            ac.setImporteSin(ac.getPrecioSin().multiply(ac.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            ac.setImporteNorSin(ac.getPrecioNorSin().multiply(ac.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));

                            if (monedaCot.getMonId() != 1) {
                                // In the quote's currency the quota is converted by dividing by
                                // tipoCambio to 6 decimals. For example, a quota of 1.50 at 20
                                // gives 0.075000.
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

                        cotizacion.getDetalleCotPreList().add(ac.getDetalleCotPre());
                    }
                    // ord advances for every entry, including one with neither detail, so orden
                    // values can skip numbers. After the loop it is the next free position, which
                    // the adjustment line uses.
                    ord++;
                }

                BigDecimal dif = BigDecimal.ZERO;
                BigDecimal monDif = BigDecimal.ZERO;
                impuestos = BigDecimal.ZERO;

                //Calcular la sumatoria de los impuestos 
                for (CotizacionImp ci : cImp) {
                    // Transferred taxes are always added to dif. Withheld taxes are subtracted
                    // only when the client retains, and otherwise their total is zero. cliente
                    // must be non-null when an active tax is not transferred.
                    if (ci.getImpuesto().getTras()) {
                        BigDecimal diferencia = calc.calcularImpuestoSin(ci.getSubtotal(), ci.getImpuesto());
                        dif = dif.add(diferencia);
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

                    // When the currency id is 1, only transferred totals count toward impuestos.
                    // Otherwise every tax's monTotal is summed, including withheld ones.
                    if (monedaCot.getMonId() == 1) {
                        if (ci.getImpuesto().getTras()) {
                            impuestos = impuestos.add(ci.getTotal());
                        }
                    } else {
                        impuestos = impuestos.add(ci.getMonTotal());
                    }
                    System.out.println("CIMP: " + ci.getImpuesto().getNombre() + " " + ci.getTotal());
                }

                cotizacion.setCotizacionImpList(cImp);

                // All tax and subtotal arithmetic above finishes before the transaction opens, so
                // a tax lookup error never reaches merge.
                em.getTransaction().begin();
                em.merge(cotizacion);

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

                // dif is the quote total minus (net tax + subtotal rounded to 2). For example,
                // 116.00 − (16.01 + 100.00) = −0.01, which produces a discount line.
                dif = (cotizacion.getTotal()).subtract(dif.add(subtotalSin.setScale(2, RoundingMode.HALF_UP)));
                monDif = (cotizacion.getMonTotal()).subtract(monDif.add(subtotalSin.setScale(2, RoundingMode.HALF_UP)));

                System.out.println("*MonDif: " + monDif);
                //si existe diferencia entonces añadir ajuste en Cotizacion

                System.out.println("DIFF: " + dif);
                // setScale(2) without a rounding mode throws ArithmeticException if dif has
                // nonzero digits past two decimals. An adjustment is only built when dif is
                // nonzero and the quote is desglosado.
                if ((dif.setScale(2)).compareTo(BigDecimal.ZERO) != 0 && cotizacion.getDesglosado()) {
                    //BUSCAR EL ARTICULO DE AJUSTE POR REDONDEO
                    VentaConf conf = (VentaConf) ventaConfController.find(1);
                    // The adjustment article is looked up by its key. If it is not found, no
                    // adjustment line is added, and the subtotal written below is whatever the
                    // quote already held.
                    Articulo a = articuloController.buscarArticuloEliminado("AJXRED1", 3);

                    if (a != null) {
                        DetalleCot dc = null;

                        List<Impuesto> lAjImp = new ArrayList<>();
                        for (CotizacionImp ci : cImp) {
                            System.out.println("Iterar Impuestos: " + ci.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", ""));
                            // The adjustment only carries IVA taxes that are transferred and ended
                            // with a nonzero total. If there are none, lAjImp stays empty.
                            if (ci.getImpuesto().getTras() && ci.getTotal().compareTo(BigDecimal.ZERO) != 0) {
                                String nomImp = ci.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                                if (nomImp.equalsIgnoreCase("IVA")) {
                                    lAjImp.add(ci.getImpuesto());
                                }
                            }
                        }
                        a.setImpuestoList(lAjImp);

                        // Uses the full active tax list to take taxes out of dif, which gives the
                        // net price of the adjustment line.
                        BigDecimal preSin = calc.calcularPrecioSinImpuestos(dif, lImp, false, BigDecimal.ZERO, 2);
                        System.out.println("Presin: " + preSin);

                        // When preSin equals dif, no tax part could be separated. In that case the
                        // line is priced at dif throughout and no tax totals change.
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
                                    iCal = iCal.add(calc.calcularImpuestoSin(preSin, (ci.getImpuesto())));
                                    System.out.println("ICal: " + iCal);
                                    ci.setTotal(ci.getTotal().add(calc.calcularImpuestoSin(preSin, (ci.getImpuesto()))));
                                    System.out.println("ITOTAL: " + ci.getTotal());
                                    if (monedaCot.getMonId() == 1) {
                                        impuestos = BigDecimal.ZERO;
                                        impuestos = impuestos.add(ci.getTotal());
                                    } else {
                                        impuestos = BigDecimal.ZERO;
                                        impuestos = impuestos.add(ci.getMonTotal());
                                    }
                                    ci.setSubtotal(ci.getSubtotal().add(preSin));
                                }
                            }

                            // Any remainder left after splitting dif into preSin plus taxes is
                            // added to the first IVA tax's total. This keeps preSin plus the taxes
                            // equal to dif. The step is skipped when the adjustment carries no
                            // IVA.
                            if ((preSin.add(iCal)).compareTo(dif) != 0 && !lAjImp.isEmpty()) {
                                Impuesto imp = lAjImp.get(0);
                                for (CotizacionImp ci : cImp) {
                                    if (ci.getImpuesto().equals(imp)) {
                                        ci.setTotal(ci.getTotal().add(dif.subtract((preSin.add(iCal))).setScale(2, RoundingMode.HALF_UP)));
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

                        // Overrides the description copied from the article. A negative dif reads
                        // as a discount and a positive one as a charge.
                        if (dif.compareTo(BigDecimal.ZERO) == -1) {
                            dc.setDescripcion("DESCUENTO POR REDONDEO");
                        } else {
                            dc.setDescripcion("CARGO POR REDONDEO");
                        }

                        dc.setArticulo(a);
                        dc.setCotizacion(cotizacion);
                        // The detail key is (cotId, artId), so a quote holds at most one row for
                        // the adjustment article. Any earlier adjustment row is removed near the
                        // start of the method.
                        dc.setDetalleCotPK(new DetalleCotPK(cotizacion.getCotId(), a.getArtId()));

                        calcularMonedaIndividual(new ArticuloCotizacion(dc), ((VentaConf) ventaConfController.find(1)).getDecimales());//Calcular valores
                        calcularPreciosEImportes(new ArticuloCotizacion(dc));//Calcular Cantidades
                        // redondeo is always reset to null above, so this always persists dc.
                        if (redondeo != null) {
                            em.merge(dc);
                        } else {
                            em.persist(dc);
                        }

                        DetalleCot cot = dc;

                        System.out.println("Subtotal Final: " + subtotalSin);
                        System.out.println("Presin FINAL: " + preSin);
                        // With a visible nonzero discount, the subtotal is built from the
                        // normal-price sums, net or gross depending on desglosado. Otherwise it
                        // uses the net sum. In each case the adjustment's net price is added.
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
                // Runs whether or not an adjustment was added, inside the same transaction as the
                // merge.
                cotizacionController.actualizarSubtotal(cotizacion.getCotId(), cotizacion.getSubtotal(), em);

                em.getTransaction().commit();
                em.close();
            }
        }
    }
}
