/*
 * Checks that action permissions come from the permiso table. conectar inserts a user 90 with no
 * rows, and rows for user 1 covering two actions of PanelPrueba and the action that its
 * @ActionValidator points to. The first test asks LazyElement and getListaAcciones directly. The
 * second runs ActionAspect's around advice on a hand-built join point and records which actions
 * reached their body and which message was shown. Both tests switch the current user through
 * HistorialAuxiliar, which all tests share, and end by setting user 1 back.
 */
package jalralio.selemento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;

public class PermisosTest {

    static EntityManagerFactory emf;
    /**
     * The panel's class name, which is the first column of its permission rows.
     */
    static final String CLASE = PanelPrueba.class.getName();

    public static class PanelPrueba extends PanelElement {
        public PanelPrueba() {
            super(1);
        }

        public void concedida() {
        }

        public void negada() {
        }

        /**
         * Names the class, action and message used to check this action; user 1 has both this
         * method and prueba.Otro/validada in permiso.
         */
        @ActionValidator(clazz = "prueba.Otro", action = "validada", message = "Mensaje propio")
        public void conValidador() {
        }
    }

    @BeforeClass
    public static void conectar() {
        emf = Configuracion.crearEntityManagerFactory();
        LazyElement.setEntityManagerFactory(emf);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // INSERT IGNORE skips rows whose key already exists, so conectar can run again on the same
        // database.
        em.createNativeQuery("INSERT IGNORE INTO usuario (usu_id, usu_login, usu_nombre, usu_password) VALUES (90, 'sinpermisos', 'Sin permisos', SHA2('x', 256))").executeUpdate();
        for (String[] p : new String[][]{{CLASE, "concedida"}, {CLASE, "conValidador"}, {"prueba.Otro", "validada"}}) {
            em.createNativeQuery("INSERT IGNORE INTO permiso VALUES (1, ?, ?)").setParameter(1, p[0]).setParameter(2, p[1]).executeUpdate();
        }
        em.getTransaction().commit();
        em.close();
    }

    private static void entrar(int usuId) {
        EntityManager em = emf.createEntityManager();
        HistorialAuxiliar.setUsuario(em.find(Usuario.class, usuId));
        em.close();
    }

    @Test
    public void permisosSalenDeLaBaseDeDatos() {
        entrar(1);
        assertTrue(LazyElement.tienePermiso(CLASE, "concedida"));
        assertFalse(LazyElement.tienePermiso(CLASE, "negada"));
        // User 1 has rows for concedida and conValidador only, so negada is left out of the list
        // of 2.
        List<String> acciones = new PanelPrueba().getListaAcciones();
        assertEquals(2, acciones.size());
        assertTrue(acciones.contains("concedida") && acciones.contains("conValidador"));
        entrar(90);
        assertFalse(LazyElement.tienePermiso(CLASE, "concedida"));
        assertTrue(new PanelPrueba().getListaAcciones().isEmpty());
        // Puts user 1 back so the next test does not start as user 90.
        entrar(1);
    }

    /** Corre la accion como lo hace el codigo tejido y devuelve el mensaje mostrado, o null. */
    private static String ejecutar(String metodo, List<String> corridas) throws Exception {
        // The join point describes a method execution of the given name on a new PanelPrueba, as
        // the aspect would receive it.
        Factory factory = new Factory("PermisosTest.java", PanelPrueba.class);
        JoinPoint.StaticPart parte = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", metodo, CLASE, "", "", "", "void"), 1);
        PanelPrueba panel = new PanelPrueba();
        JoinPoint point = Factory.makeJP(parte, panel, panel);
        // run stands for the method body: it runs only if the aspect lets the call go on, and it
        // records the method name.
        AroundClosure closure = new AroundClosure(new Object[]{panel, point}) {
            @Override
            public Object run(Object[] state) {
                corridas.add(metodo);
                return null;
            }
        };
        // A separate thread, because a refused action shows a modal message that would block this
        // one until dismissed.
        Thread hilo = new Thread(() -> ActionAspect.aspectOf().around(closure.linkClosureAndJoinPoint(69648)));
        hilo.start();
        String mensaje = null;
        // Polls every 50 ms until the advice returns or a message appears; the message is read
        // from the first component of the dialog's content pane, which must be a JOptionPane, and
        // disposing the dialog lets the advice finish.
        while (hilo.isAlive() && mensaje == null) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane op = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    mensaje = (String) op.getMessage();
                    w.dispose();
                }
            }
            Thread.sleep(50);
        }
        hilo.join();
        return mensaje;
    }

    @Test
    public void elAspectoSoloDejaPasarAccionesConcedidas() throws Exception {
        entrar(1);
        List<String> corridas = new ArrayList<>();
        assertEquals(null, ejecutar("concedida", corridas));
        assertEquals(null, ejecutar("conValidador", corridas));
        assertEquals("No tienes permiso para realizar esta acci\u00f3n", ejecutar("negada", corridas));
        // negada was stopped before its body ran, so only the two allowed actions were recorded,
        // in call order.
        assertEquals(List.of("concedida", "conValidador"), corridas);
        entrar(90);
        // User 90 has no rows, so the validator's own message is shown instead of the default one,
        // and the body is not run.
        assertEquals("Mensaje propio", ejecutar("conValidador", corridas));
        assertEquals(2, corridas.size());
        entrar(1);
    }
}
