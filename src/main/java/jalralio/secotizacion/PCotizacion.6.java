package jalralio.secotizacion;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seperifericos.PPerifericos;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.PreArticuloAuxiliar;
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

/**
 * Quotation panel: the user captures articles by key, barcode or selector for a chosen client, and
 * the panel keeps totals in local and quote currency. The totals are written to the quotation
 * entity.
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {

    int ren = -1;
    private ArticuloAuxiliar articuloAuxiliar;
    private DSelArticulo dSArt;
    private Cliente cliente;
    Cotizacion cotizacion;
    private ArticuloController articuloController = new ArticuloController();
    private Date fecha = new Date();
    List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
    private BigDecimal total = BigDecimal.ZERO.setScale(2);
    private Calculador calc = new Calculador();
    private PreArticuloAuxiliar preArticuloAuxiliar;
    VentaConfController ventaConfController = new VentaConfController();
    Moneda monedaCot;
    private DPrecioClienteCot dPreCli;
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private boolean laMisma = true;
    BigDecimal descuentoSin;
    int numPrecioCli = 1;
    private JTextField tfClave;

    public void buscarArticulo() {
        if(!cotizacionAbierta()) return;
        if (cliente == null) {
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un cliente para poder asignarle artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String clave = tfClave.getText().trim();
        if (!clave.equals("")) {
            // Input forms: "qty*key" adds that quantity, and "amount/key" adds whatever quantity
            // that amount buys. Splitting on "/" is limited to 2 parts, so the key may itself
            // contain "/". A "*" form with more than two parts falls through to the "/" check.
            String[] c = clave.split("\\*");
            String tipo = "";
            if (c.length == 2) {
                clave = c[1];
                tipo = "CANT";
            } else {
                c = clave.split("/", 2);
                if (c.length == 2) {
                    clave = c[1];
                    tipo = "IMPO";
                }
            }
            // Scale barcode: 13 digits starting with the configured prefix digits, which take 1 or
            // 2 positions (pos). getAntecede puts the article key before the quantity field,
            // otherwise after it. This runs only when no "*" or "/" split matched.
            if (c.length != 2 && PPerifericos.codBas0.getActivo() && clave.length() == 13 && clave.startsWith(PPerifericos.codBas0.getInicio()+"") ) {
                int pos = PPerifericos.codBas0.getInicio() < 10 ? 1 : 2;
                c = new String[]{"", ""};
                if (PPerifericos.codBas0.getAntecede()) {
                    c[1] = clave.substring(pos, pos + PPerifericos.codBas0.getPosCla());
                } else {
                    c[1] = clave.substring(pos + PPerifericos.codBas0.getPosPI(), pos + PPerifericos.codBas0.getPosPI() + PPerifericos.codBas0.getPosCla());
                }
                Articulo a = articuloController.buscarArticulo(c[1], 3);
                if (a == null) {
                    c = new String[]{clave};
                } else {
                    try {
                        if (PPerifericos.codBas0.getAntecede()) {
                            // The weight field is read in thousandths, so the digits "01500" give
                            // a quantity of 1.5. If the article is not found or the field does not
                            // parse, c becomes a single element and the whole 13-digit code is
                            // looked up as a key.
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
            // Price-embedded barcode. It is skipped when codBas0 already produced a two-part
            // split. It is still tried when codBas0 found no article, since c was reset to one
            // element.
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
                            // The amount field is read in hundredths, so "01250" gives 12.50. It
                            // is then handled as an amount (IMPO), not a quantity.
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

            Articulo a = articuloController.buscarArticulo(clave, 3);
            if (a != null) {
                if (c.length == 2) {
                    if (tipo.equals("CANT")) {
                        try {
                            BigDecimal cant = new BigDecimal(c[0]);
                            // A negative quantity is ignored without a message unless the user has
                            // the "cantidad" action.
                            if (cant.compareTo(BigDecimal.ZERO) == -1 && getListaAcciones().indexOf("cantidad") == -1) {
                                return;
                            }
                            // A fractional quantity is rejected unless bulk sale is enabled
                            // globally or for the article. stripTrailingZeros lets 2.000 through
                            // but not 1.5.
                            if (!((VentaConf) ventaConfController.find(1)).getVentaGranel() && !a.getGranel() && (cant.stripTrailingZeros()).scale() > 0) {
                                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), ((VentaConf) ventaConfController.find(1)).getDecimales()), cant, false, null, null);
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(getMainFrame(), "Cantidad incorrecta", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }
                        tfClave.requestFocusInWindow();
                        return;
                    } else if (tipo.equals("IMPO")) {
                        try {
                            BigDecimal imp = new BigDecimal(c[0]);
                            ArticuloAuxiliar aa = new ArticuloAuxiliar(a, cliente.getPrecio(), ((VentaConf) ventaConfController.find(1)).getDecimales());
                            BigDecimal cant = BigDecimal.ZERO;
                            if (monedaCot.getMonId().intValue() == 1) {
                                // The amount is turned into a quantity to 4 decimals: 50 at a
                                // price of 20 gives 2.5000.
                                cant = imp.divide(aa.getPrecioSel(), 4, RoundingMode.HALF_UP);
                            } else {
                                // In a foreign currency the unit price is first converted at the
                                // exchange rate, rounded to the configured decimals. For example,
                                // a price of 200 at a rate of 20 gives 10.00, and an amount of 25
                                // then gives 2.5000. A zero price throws and ends in "Importe
                                // incorrecto".
                                cant = (imp.divide(aa.getPrecioSel().divide(monedaCot.getTipoCambio(), ((VentaConf) ventaConfController.find(1)).getDecimales(), RoundingMode.HALF_UP), 4, RoundingMode.HALF_UP));
                            }
                            if (!((VentaConf) ventaConfController.find(1)).getVentaGranel() && !a.getGranel() && (cant.stripTrailingZeros()).scale() > 0) {
                                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), ((VentaConf) ventaConfController.find(1)).getDecimales()), cant, false, null, null);
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(getMainFrame(), "Importe incorrecto", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }
                        tfClave.requestFocusInWindow();
                        return;
                    }
                } else {
                    agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), ((VentaConf) ventaConfController.find(1)).getDecimales()), BigDecimal.ONE, false, null, null);
                }
            } else {
                if (getListaAcciones().indexOf("buscar") == -1) {
                    return;
                }
                // The selection dialog is built once and reused. It calls back into
                // setArticuloAuxiliar with the chosen article.
                if (dSArt == null) {
                    dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this, true);
                }
                ren = -1;
                int dec = 2;
                // The selector mode follows permissions: 2 when only "paquete" is allowed, 1 when
                // only "articulo" is allowed, 3 otherwise.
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
     * Shows a message when no quotation is open. Callers must stop when this returns false.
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
        firePropertyChange("fecha", oldFecha, fecha);
        // The date is mirrored into the open quotation, if there is one.
        if (cotizacion != null) {
            cotizacion.setFecha(fecha);
        }
    }

    @Override
    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        firePropertyChange("cliente", oldCliente, cliente);
        if (cotizacion != null) {
            cotizacion.setCliente(cliente);
        }
        if (cliente != null && !listaDetalle.isEmpty()) {
            boolean camb = false;
            // Flags a change when any line's pre-tax price, rounded to 2 decimals, differs from
            // the new client's price level. Totals are recalculated before the dialog opens,
            // whether or not it opens.
            Optional opcion = listaDetalle.stream().filter(ac -> ac != null && calc.calcularPrecioSinImpuestos(ac.getPrecioCon(), ac.getImpuestoList(), false, BigDecimal.ZERO, 2).compareTo(obtenerPrecioNum(ac.getArticulo(), cliente.getPrecio()).setScale(2, RoundingMode.HALF_UP)) != 0).findFirst();
            if (opcion.isPresent()) {
                camb = true;
            }
            calcularTotales();
            // The price-change dialog opens only while laMisma is true.
            if (camb && laMisma) {
                if (dPreCli == null) {
                    dPreCli = new DPrecioClienteCot(getMainFrame(), true, this);
                }
                dPreCli.abrir(cliente.getPrecio());
            }
        } else {
            // numPrecioCli is updated only when there are no lines and a quotation is open.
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
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        firePropertyChange("articuloAuxiliar", oldArticuloAuxiliar, articuloAuxiliar);
        // A null value only clears the selection. Any article is added with a quantity of one.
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
        PreArticuloAuxiliar oldPreArticuloAuxiliar = this.preArticuloAuxiliar;
        preArticuloAuxiliar = pre;
        firePropertyChange("preArticuloAuxiliar", oldPreArticuloAuxiliar, preArticuloAuxiliar);
        if (preArticuloAuxiliar != null) {
            agregarPreArticuloAux(preArticuloAuxiliar, BigDecimal.ONE);
        }
    }

    /**
     * Levels 1 to 4 map to the article's four prices. Any other level returns zero.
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

    public void calcularTotales() {
        VentaConf vc = (VentaConf) ventaConfController.find(1);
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
        descuentoSin = BigDecimal.ZERO;

        for (ArticuloCotizacion ac : listaDetalle) {
            // Each line is recalculated before it is summed, so all totals reflect current prices
            // and the exchange rate.
            calcularPreciosEImportes(ac);
            System.out.println("NORSIN: " + ac.getPrecioNorSin());
            System.out.println("SIN: " + ac.getPrecioSin());
            if (monedaCot.getMonId().intValue() == 1) {
                // Discount before taxes, as (normal price minus applied price) times quantity. It
                // uses the quote-currency prices when the currency id is not 1.
                descuentoSin = descuentoSin.add(ac.getPrecioNorSin().subtract(ac.getPrecioSin()).multiply(ac.getCantidad()));
            } else {
                descuentoSin = descuentoSin.add(ac.getMonPrecioNorSin().subtract(ac.getMonPrecioSin()).multiply(ac.getCantidad()));
            }
            tot = tot.add(ac.getImporteCon());
            try {
                // Not itemized: the subtotal uses tax-included amounts, before discount when the
                // discount is shown. Itemized: it uses tax-excluded amounts, and before-discount
                // amounts only when the discount is shown and is greater than zero.
                if (!cotizacion.getDesglosado()) {
                    if (cotizacion.getMosDescuento()) {
                        subtotal = subtotal.add(ac.getImporteNorCon());
                        monSubtotal = monSubtotal.add(ac.getMonImporteNorCon());
                    } else {
                        subtotal = subtotal.add(ac.getImporteCon());
                        monSubtotal = monSubtotal.add(ac.getMonImporteCon());
                    }
                } else {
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
            // This is recomputed from the running purchase total, so after the loop it holds the
            // converted total: 300 at a rate of 20 gives 15.000.
            monCom = com.divide(monedaCot.getTipoCambio(), 3, RoundingMode.HALF_UP);
            desc = desc.add(ac.getDescTotal());
            if (cliente != null && cliente.getRetener()) {
                ret = ret.add(calc.calcularImpuestosRet(ac.getImporteCon(), ac.getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps(), vc.getDecimales(), cliente.getDesglosarIEPS()));
                // The IEPS quota is converted to the quote currency at 6 decimals before the
                // retention is computed.
                monRet = monRet.add(calc.calcularImpuestosRet(ac.getMonImporteCon(), ac.getImpuestoList(), ac.getArticulo().getIepsActivo(), ac.getArticulo().getCuotaIeps().divide(monedaCot.getTipoCambio(), 6, RoundingMode.HALF_UP), vc.getDecimales(), cliente.getDesglosarIEPS()));
            }
        }
        monDesc = desc.divide(monedaCot.getTipoCambio(), 3, RoundingMode.HALF_UP);
        dif = tot.subtract(com);
        monDif = dif.divide(monedaCot.getTipoCambio(), 3, RoundingMode.HALF_UP);
        // Retentions are subtracted from both the local and quote-currency totals.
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
        if (cotizacion != null) {
            // The quotation is merged in its own short transaction with a new EntityManager. It
            // takes the total and monTotal fields after the setters above have run.
            EntityManager em = getEntityManagerFactory().createEntityManager();
            cotizacion.setTotal(total);
            cotizacion.setMonTotal(monTotal);
            if (em != null) {
                em.getTransaction().begin();
                em.merge(cotizacion);
                em.getTransaction().commit();
                em.close();
            }
        }
        System.out.println("DescuentoSin: " + descuentoSin);
    }

}
