package jalralio.secotizacion;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint$StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.comp.JToggleButtonC;
import jalralio.secotizacion.util.FormatoCotizacion;
import jalralio.selemento.ActionAspect;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.seusuario.PUsuarios;
import jalralio.seusuario.mail.ArchivoAdjunto;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.HistorialController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;
import jalralio.sreporteslib.Reporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte {
   
   /**
    * Selected row in the detail list; -1 means no row.
    */
   int ren = -1;
   private Cliente cliente;
   /**
    * Quotes open in this panel, each shown by a toggle button in pCot.
    */
   private List<Cotizacion> listaCotizaciones = new ArrayList<>();
   Cotizacion cotizacion;
   private ArticuloController articuloController = new ArticuloController();
   List<ArticuloCotizacion> listaDetalle = new ArrayList<> ();
   private BigDecimal utilidad = BigDecimal.ZERO.setScale(2);
   VentaConfController ventaConfController = new VentaConfController();
   HistorialController historialController = new HistorialController();
   Moneda monedaCot;
   BigDecimal descuentoSin;
   BigDecimal impuestos;
   private JPanel pCot;
   /**
    * One static part per action below, passed to Factory.makeJP to build that action's join point.
    */
   private static JoinPoint$StaticPart ajc$tjp_11;
   private static JoinPoint$StaticPart ajc$tjp_12;
   private static JoinPoint$StaticPart ajc$tjp_13;
   private static JoinPoint$StaticPart ajc$tjp_14;
   private static JoinPoint$StaticPart ajc$tjp_15;
   private static JoinPoint$StaticPart ajc$tjp_16;
   private static JoinPoint$StaticPart ajc$tjp_17;
   private static JoinPoint$StaticPart ajc$tjp_18;
   private static JoinPoint$StaticPart ajc$tjp_19;
   private static JoinPoint$StaticPart ajc$tjp_20;
   private static JoinPoint$StaticPart ajc$tjp_21;
   private static JoinPoint$StaticPart ajc$tjp_22;
   private static JoinPoint$StaticPart ajc$tjp_23;
   private static JoinPoint$StaticPart ajc$tjp_24;
   private static JoinPoint$StaticPart ajc$tjp_25;
   private static JoinPoint$StaticPart ajc$tjp_26;
   private static JoinPoint$StaticPart ajc$tjp_27;
   private static JoinPoint$StaticPart ajc$tjp_28;
   private static JoinPoint$StaticPart ajc$tjp_29;
   private static JoinPoint$StaticPart ajc$tjp_30;
   private static JoinPoint$StaticPart ajc$tjp_31;

   // Each action runs its body through the around advice of ActionAspect.
   @Action
   public void abrir() {
      // The closure gets this panel and the join point; under around advice the body runs only if
      // the advice proceeds.
      JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure23(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void guardar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure25(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void excel() {
      JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure27(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void previa() {
      JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure29(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void imprimir() {
      JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure31(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void cerrar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure33(os)).linkClosureAndJoinPoint(69648));
   }

   @Override
   public void cerrarCotizacion(){
      // Every component in pCot must be a JToggleButtonC, or the cast throws. Only the first
      // selected button is handled before the loop breaks.
      for (Component com : pCot.getComponents()) {
         JToggleButtonC btc = ((JToggleButtonC) com);
         if(btc.isSelected()){
            // Save the selected quote before its button and list entry are dropped, so no edits
            // are lost.
            guardarCotizacion();
            pCot.remove(com);
            listaCotizaciones.remove(btc.getCotizacion());
            pCot.updateUI();
            // Clear the current quote first, so that clicking a remaining button starts from no
            // open quote.
            setCotizacion(null);
            if(pCot.getComponentCount()>0){
               JToggleButtonC btcs = (JToggleButtonC)pCot.getComponent(0);
               // Click the first remaining button, as a user would, so another open quote becomes
               // current.
               btcs.doClick();
            }
            break;
         }
      }
      // Clear the row selection and recompute totals even when no button was selected.
      ren = -1;
      calcularTotales();
   }

   @Action
   public void buscar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure35(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void prearticulo() {
      JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure37(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void email() {
      JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure39(os)).linkClosureAndJoinPoint(69648));
   }

   /**
    * Returns true, after telling the user, when row r's article belongs to a restricted
    * department. A row with no DetalleCot is never restricted.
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
    * Does nothing without the "email" permission on this class or without an open quote.
    */
   public void adjuntarCotizacion(JToggleButtonC btc){
      if(!LazyElement.tienePermiso(PCotizacion.class.getName(), "email")){
         return;
      }
      if(!cotizacionAbierta()){
         return;
      }
      // Save first, because the report reads the quote through a new EntityManager.
      guardarCotizacion();
      // If the mail window is already open, attach the PDF to it; otherwise run the email action
      // instead.
      if(PUsuarios.fEMail.isVisible()){
         // The date comes from the quote's "Cotizacion" history entry.
         Date historial = historialController.getHistorial("Cotizacion", cotizacion.getCotId(), 0).getFecha();
         // Signature and decimal settings come from the VentaConf record with id 1.
         Reporte r = FormatoCotizacion.obtenerCotizacion(cotizacion, monedaCot, ((VentaConf) ventaConfController.find(1)).getCotFirmaVen(), 
                  ((VentaConf) ventaConfController.find(1)).getDecimales(), impuestos, descuentoSin, getEntityManagerFactory().createEntityManager(), historial);
         // With a singular name of "Cotizacion" and quote id 15, the file is named "Cotizacion
         // 15.pdf".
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
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure41(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void arapido() {
      JoinPoint point = Factory.makeJP(ajc$tjp_21, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure43(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void eliminar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure45(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void utilidad() {
      JoinPoint point = Factory.makeJP(ajc$tjp_23, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure47(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void precio() {
      JoinPoint point = Factory.makeJP(ajc$tjp_24, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure49(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void remover() {
      JoinPoint point = Factory.makeJP(ajc$tjp_25, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure51(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void removerx() {
      JoinPoint point = Factory.makeJP(ajc$tjp_26, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure53(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void editar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_27, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure55(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void cliente() {
      JoinPoint point = Factory.makeJP(ajc$tjp_28, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure57(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void clonar() {
      JoinPoint point = Factory.makeJP(ajc$tjp_29, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure59(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void mostrarUtilidad() {
      JoinPoint point = Factory.makeJP(ajc$tjp_30, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure61(os)).linkClosureAndJoinPoint(69648));
   }

   @Action
   public void imagen() {
      JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this);
      ActionAspect aspect = ActionAspect.aspectOf();
      Object[] os = new Object[2];
      os[0] = this;
      os[1] = point;
      aspect.around(((AroundClosure) new PCotizacion$AjcClosure63(os)).linkClosureAndJoinPoint(69648));
   }

   /**
    * Deletes one quote line, its tax rows and its in-memory entry in a single transaction.
    * Failures are only logged, and the caller is not told.
    */
   private void eliminarAjustePorRedondeo(ArticuloCotizacion ac, EntityManager em) {
      try {
         em.getTransaction().begin();
         // Tax rows go first. They share the line's cot_id and art_id keys, so deleting the line
         // before them would leave them without their line.
         String delImp = "DELETE FROM detalleCotImpuesto WHERE cot_id = ?1 AND art_id = ?2";
         Query qImp = em.createNativeQuery(delImp);
         qImp.setParameter(1, ac.getDetalleCot().getDetalleCotPK().getCotId());
         qImp.setParameter(2, ac.getDetalleCot().getDetalleCotPK().getArtId());
         qImp.executeUpdate();
         // Drop the line from the quote's list too, so the in-memory quote matches the database.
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
}
