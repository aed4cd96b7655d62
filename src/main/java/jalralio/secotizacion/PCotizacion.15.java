package jalralio.secotizacion;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import jalralio.searticulo.DArtImagenes;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.searticulo.UpdateArticulo;
import jalralio.secliente.DDatosCliente;
import jalralio.secliente.ICliente;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.DSelMoneda;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.DPreArtImagen;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.seprearticulo.UpdatePreArticulo;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.DetalleCotController;
import jalralio.smodulos.controller.DetalleCotPreController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.Variacion;
import jalralio.sutil.dialogs.DTotal;

/**
 * Panel that edits one quotation. It receives callbacks from the article, client, currency, user
 * and report dialogs.
 */
public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener,
 IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {

    /**
     * Row of tCotizacion that the current action works on, and -1 when no row is selected.
     */
    int ren = -1;
    private Cliente cliente;
    Cotizacion cotizacion;
    private ArticuloController articuloController = new ArticuloController();
    private DetalleCotController detalleCotController = new DetalleCotController();
    private DetalleCotPreController detalleCotPreController = new DetalleCotPreController();
    /**
     * This list is kept parallel to listaDetalle, one entry per table row, so both must be removed
     * from at the same index.
     */
    private List<Object> listaArticulos = new ArrayList<>();
    List<ArticuloCotizacion> listaDetalle = new ArrayList<>();
    /**
     * Total in currency 1; monTotal holds the same total in the quotation currency.
     */
    private BigDecimal total = BigDecimal.ZERO.setScale(2);
    private DEditar dEdi;
    private DArtImagenes dAImg;
    private DPreArtImagen dPImg;
    VentaConfController ventaConfController = new VentaConfController();
    private DClonarCotizacion dCCot;
    private DDatosCliente dDCli;
    private MonedaController monedaController = new MonedaController();
    private DMonedaCot dMon;
    Moneda monedaCot;
    private DCaracteristicasCot dCar;
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private DArticuloImpCot dAImp;
    private JTable tCotizacion;
    private JTextField tfClave;

    /**
     * With no row selected, this removes every line after confirmation; otherwise it removes only
     * the selected line. Database rows and line order are updated in one transaction.
     */
    private final void remover() {
        ren = tCotizacion.getSelectedRow();
        if (!cotizacionAbierta()) {
            return;
        }
        // Removals are made on a copy, which replaces listaDetalle through setListaDetalle only
        // after commit.
        List lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        EntityManager em = detalleCotController.getEntityManager();
        em.getTransaction().begin();
        if (ren == -1) {
            if (listaDetalle.size() <= 0) {
                JOptionPane.showMessageDialog(PCotizacion.this, "No hay Artículos cargados.");
                return;
            }
            if (JOptionPane.showConfirmDialog(getMainFrame(), "Desea borrar todos los artículos de la lista?", "Borrar Todo", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            lDet.stream().forEach((detalle) -> _lambda$1(em, (ArticuloCotizacion) detalle));
            lDet.removeAll(lDet);
            listaArticulos.clear();
        } else {
            listaArticulos.remove(ren);
            ArticuloCotizacion ac = (ArticuloCotizacion) lDet.remove(ren);
            if (ac.getDetalleCot() != null) {
                try{
                    // Tax rows with the same cot_id and art_id are deleted before their detail
                    // row, so no tax row outlives its line.
                    String delImp = "DELETE FROM detalleCotImpuesto WHERE cot_id = ?1 AND art_id = ?2";
                    Query qImp = em.createNativeQuery(delImp);
                    qImp.setParameter(1, ac.getDetalleCot().getDetalleCotPK().getCotId());
                    qImp.setParameter(2, ac.getDetalleCot().getDetalleCotPK().getArtId());
                    qImp.executeUpdate();
                    // The detail is also dropped from the quotation's own list, keeping the loaded
                    // entity in step with the deleted row.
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
                    // Lines with no detalleCot are pre-article lines, keyed by par_id instead of
                    // art_id.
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
        // The remaining lines are renumbered from 1 with no gaps. For example, removing line 2 of
        // 4 leaves orders 1, 2 and 3.
        int ord = 1;
        for (Object detalle : lDet) {
            ArticuloCotizacion acOrd = (ArticuloCotizacion) detalle;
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
        verificarMayoreo(-1, (VentaConf) ventaConfController.find(1));
        if (tCotizacion.getRowCount() > 0) {
            tCotizacion.requestFocusInWindow();
            // Selection moves to the line above the removed one, or stays on row 0 when the first
            // line was removed.
            int rSel = ren == 0 ? 0 : ren - 1;
            tCotizacion.getSelectionModel().setSelectionInterval(rSel, rSel);
        } else {
            tfClave.requestFocus();
        }
        calcularTotales();
    }

    private final void removerx() {

    }

    private final void editar() {
        ren = tCotizacion.getSelectedRow();
        if (ren < 0) {
            JOptionPane.showMessageDialog(PCotizacion.this, "No hay Artículos cargados.");
            return;
        }
        if (!cotizacionAbierta()) {
            return;
        }
        // A true result blocks editing of that line.
        if (revisarRestriccion(ren)) {
            return;
        }
        // Dialogs are created on first use and reused afterwards.
        if (dEdi == null) {
            dEdi = new DEditar(getMainFrame(), true);
        }
        dEdi.abrir(listaDetalle.get(ren));
    }

    private final void cliente() {
        if (!cotizacionAbierta()) {
            return;
        }
        if (dDCli == null) {
            dDCli = new DDatosCliente(getMainFrame(), true, PCotizacion.this, getEntityManagerFactory());
        }
        dDCli.abrir(cliente);
    }

    private final void clonar() {
        if (!cotizacionAbierta()) {
            return;
        }
        if (dCCot == null) {
            dCCot = new DClonarCotizacion(getMainFrame(), true, PCotizacion.this, getEntityManagerFactory());
        }
        dCCot.abrir(cotizacion);
    }

    private final void mostrarUtilidad() {
    }

    private final void imagen() {
        ren = tCotizacion.getSelectedRow();
        if (ren < 0) {
            JOptionPane.showMessageDialog(PCotizacion.this, "No ha seleccionado ningún Artículo.");
            return;
        }
        if (!cotizacionAbierta()) {
            return;
        }
        if (listaArticulos.get(ren) instanceof ArticuloAuxiliar) {
            // Quick articles carry ARTRAP in their clave, and their images cannot be edited.
            if (((ArticuloAuxiliar) listaArticulos.get(ren)).getArticulo().getClave().indexOf("ARTRAP") != -1) {
                JOptionPane.showMessageDialog(PCotizacion.this, "A un artículo rápido no se le pueden editar las imágenes", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (dAImg == null) {
                dAImg = new DArtImagenes(getMainFrame(), true, getEntityManagerFactory(), new UpdateArticulo() {

                    @Override
                    public void actualizarArticulo(Articulo articulo) {
                        tCotizacion.repaint();
                    }
                });
            }
            dAImg.abrir(listaDetalle.get(ren).getArticulo(), ((VentaConf) ventaConfController.find(1)).getDecimales());
        } else if (listaArticulos.get(ren) instanceof PreArticuloAuxiliar) {
            if (dPImg == null) {
                dPImg = new DPreArtImagen(getMainFrame(), true, getEntityManagerFactory(), new UpdatePreArticulo() {
                    @Override
                    public void actualizarPreArticulo(jalralio.smodulos.jpa.PreArticulo preArticulo) {
                        tCotizacion.repaint();
                    }
                });
            }
            dPImg.abrir(listaDetalle.get(ren).getDetalleCotPre().getPreArticulo());
        }
    }

    private final void editarCarac(ArticuloCotizacion art) {
        if (dCar == null) {
            dCar = new DCaracteristicasCot(getMainFrame(), true);
        }
        // Articles whose department restricts sale open the dialog with false; all others,
        // including pre-articles, open it with true.
        if (art.getDetalleCot() != null && art.getDetalleCot().getArticulo().getCategoria() != null && articuloController.restringirVenta(art.getDetalleCot().getArticulo().getCategoria().getDepartamento())) {
            dCar.abrir(art, false);
        } else {
            dCar.abrir(art, true);
        }
        tfClave.requestFocusInWindow();
    }

    private final void editarImpuestos() {
        ren = tCotizacion.getSelectedRow();
        if (ren < 0) {
            return;
        }
        if (revisarRestriccion(ren)) {
            return;
        }
        if (dAImp == null) {
            dAImp = new DArticuloImpCot(getMainFrame(), true, PCotizacion.this);
        }
        dAImp.abrir(ren, listaDetalle.get(ren), ((VentaConf) ventaConfController.find(1)).getDecimales());
        tfClave.requestFocusInWindow();
    }
    
    private final void cambiarMon() {
        Moneda mon = DSelMoneda.abrir(getMainFrame(), true, getEntityManagerFactory());
        if (mon != null) {
            setMoneda(null);
            setMoneda(mon);
        }
    }

    private final void tipoCambio() {
        // Currency 1 is the one whose exchange rate cannot be changed; elsewhere it is the
        // currency for which total is used instead of monTotal.
        if (monedaCot.getMonId() == 1) {
            JOptionPane.showMessageDialog(getMainFrame(), "No se puede modificar el tipo de cambio para: " + monedaCot.getMoneda() + " (" + monedaCot.getAbr() + ")", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (dMon == null) {
            dMon = new DMonedaCot(getMainFrame(), true, monedaController, PCotizacion.this);
        }
        dMon.abrir(monedaCot);
    }

    private final void removerVendedor() {
        setVendedor(null);
    }

    /**
     * Clearing ren means no table row is treated as selected while prices are rewritten.
     */
    private final void cambiarTotal() {
        ren = -1;
        // Without the cambiarTotalx permission, a user must authenticate for cambiarTotal before
        // continuing.
        if (!LazyElement.tienePermiso(PCotizacion.class.getName(), "cambiarTotalx")) {
            if (!DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "cambiarTotal", true, getEntityManagerFactory())) {
                return;
            }
        }
        // A null result means the dialog was cancelled and nothing is changed.
        BigDecimal totDesc = DTotal.showDialog(getMainFrame(), true, monedaCot.getMonId() == 1 ? total : monTotal);
        if (totDesc != null) {
            // The general discount is cleared first so that the percentage below is measured
            // against the undiscounted total.
            aplicarDescuentoGeneral(BigDecimal.ZERO);
            // With the discount reset to zero just before, this is the percentage between the
            // undiscounted total and the requested one, at three decimals. For example, a total of
            // 200.00 and a target of 180.00 give 10.000. A zero total makes the divide throw
            // ArithmeticException.
            BigDecimal desc = monedaCot.getMonId() == 1 ? ((total.subtract(totDesc)).multiply(BigDecimal.valueOf(100))).divide(total, 3, RoundingMode.HALF_UP) : ((monTotal.subtract(totDesc)).multiply(BigDecimal.valueOf(100))).divide(monTotal, 3, RoundingMode.HALF_UP);
            aplicarDescuentoGeneral(desc);
            int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
            // Whatever rounding left between the discounted total and the target still has to be
            // absorbed by the unit prices.
            BigDecimal dif = monedaCot.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
            boolean found = false;
            // Busca una combinación de renglones cuya cantidad total reparta la diferencia exactamente
            for (int i = listaDetalle.size(); i > 0 && !found; i--) {
                // Index sets are tried from the largest size down, so the residual is spread over
                // as many rows as possible before fewer rows are tried.
                int[][] pos = Variacion.sinRepetir(listaDetalle.size(), i);
                for (int r = 0; r < pos.length && !found; r++) {
                    BigDecimal cant = BigDecimal.ZERO;
                    for (int c = 0; c < pos[r].length; c++) {
                        cant = cant.add(listaDetalle.get(pos[r][c]).getCantidad());
                    }
                    // A combination whose quantities sum to zero makes this divide throw.
                    BigDecimal difUni = dif.divide(cant, dec, RoundingMode.HALF_UP);
                    // The split is accepted only if it is exact. For example, a difference of 0.06
                    // over quantities 2 and 1 gives 0.02 per unit, and 0.02 times 3 is exactly
                    // 0.06.
                    if (difUni.multiply(cant).compareTo(dif) == 0) {
                        for (int c = 0; c < pos[r].length; c++) {
                            BigDecimal precio = monedaCot.getMonId() == 1 ? listaDetalle.get(pos[r][c]).getPrecioCon() : listaDetalle.get(pos[r][c]).getMonPrecioCon();
                            editarPrecio(pos[r][c], precio.subtract(difUni));
                        }
                        found = true;
                    }
                }
            }
            if (!found) {
                boolean cambio;
                List lCant = new ArrayList<>();
                for (ArticuloCotizacion ac : listaDetalle) {
                    lCant.add(ac.getCantidad());
                }
                List lCantStore = new ArrayList<>(lCant);
                Collections.sort(lCant);
                // indices maps each position in the sorted quantity list back to the row that
                // holds that quantity.
                int[] indices = new int[lCant.size()];
                for (int n = 0; n < lCant.size(); n++) {
                    indices[n] = lCantStore.indexOf(lCant.get(n));
                }
                // Ajusta el precio en la unidad mínima, de mayor a menor cantidad, mientras haya cambios
                do {
                    cambio = false;
                    for (int i = indices.length - 1; i >= 0; i--) {
                        // The difference is read again on every step because each editarPrecio
                        // call changes the running total.
                        dif = monedaCot.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
                        // This is one unit in the last configured decimal. For example, with 2
                        // decimals it is 0.01.
                        BigDecimal difUni = BigDecimal.valueOf(Math.pow(10, (-dec)));
                        // A row is adjusted only if moving its price by one unit shifts the total
                        // by no more than what remains, so the adjustment never overshoots.
                        if (difUni.multiply(listaDetalle.get(indices[i]).getCantidad()).compareTo(dif.abs()) <= 0) {
                            BigDecimal precio = monedaCot.getMonId() == 1 ? listaDetalle.get(indices[i]).getPrecioCon() : listaDetalle.get(indices[i]).getMonPrecioCon();
                            // A negative difference means the total is below the target, so the
                            // price is raised instead of lowered.
                            editarPrecio(indices[i], precio.subtract(dif.compareTo(BigDecimal.ZERO) == -1 ? difUni.negate() : difUni));
                            cambio = true;
                        }
                    }
                } while (cambio);
            }
            // Only the total that belongs to the quotation currency is checked against the target.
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

    private final void cambiarTotalx() {
        
    }

}
