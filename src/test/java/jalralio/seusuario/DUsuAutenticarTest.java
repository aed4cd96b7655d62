/*
 * Checks that DUsuAutenticar approves only a user with the right password who holds the requested
 * action in the right element. conectar inserts a user, cajero, whose rows grant descuento in
 * PVentas and nuevo in PCotizacion. The dialog, however, asks for descuento in the quote element.
 * Each autorizar call opens the dialog on its own thread, fills in and accepts it, dismisses any
 * notice, and returns the boolean that showDialog gave back.
 */
package jalralio.seusuario;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.selemento.Configuracion;
import jalralio.sutil.Componentes;

public class DUsuAutenticarTest {

    static EntityManagerFactory emf;

    /** Un cajero con la accion descuento, pero en otro elemento, y otra accion en la cotizacion. */
    @BeforeClass
    public static void conectar() {
        emf = Configuracion.crearEntityManagerFactory();
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("INSERT IGNORE INTO usuario (usu_id, usu_login, usu_nombre, usu_password) VALUES (91, 'cajero', 'Cajero', SHA2('cajero', 256))").executeUpdate();
        // INSERT IGNORE leaves existing rows alone, so the setup can run again on the same
        // database.
        em.createNativeQuery("INSERT IGNORE INTO permiso VALUES (91, 'jalralio.secotizacion.PCotizacion', 'nuevo'), (91, 'jalralio.seventas.PVentas', 'descuento')").executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void autorizaSoloAQuienTieneLaAccionEnElElemento() throws Exception {
        // A wrong password, then the right password for cajero without the action in this element;
        // both are refused.
        assertFalse(autorizar("admin", "otra"));
        assertFalse(autorizar("cajero", "cajero"));
        // Relies on an existing admin user whose password is admin and who is approved.
        assertTrue(autorizar("admin", "admin"));
    }

    /** Abre el dialogo desde otro hilo, escribe usuario y contrasena, acepta y cierra el aviso si sale. */
    private static boolean autorizar(String usuario, String contrasena) throws Exception {
        // showDialog blocks until the dialog closes, so a FutureTask on a new thread runs it and
        // keeps its result.
        FutureTask<Boolean> dialogo = new FutureTask<>(() -> DUsuAutenticar.showDialog(null, true, "Ventas", "Cotizaciones", "Cotización", "descuento", true, emf));
        new Thread(dialogo).start();
        DUsuAutenticar[] d = new DUsuAutenticar[1];
        assertTrue(Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DUsuAutenticar && w.isShowing()) {
                    d[0] = (DUsuAutenticar) w;
                }
            }
            return d[0] != null;
        }));
        // Aceptar espera en el aviso: se pulsa sin esperar a que termine
        SwingUtilities.invokeLater(() -> {
            Componentes.buscar(d[0].getContentPane(), JTextField.class).setText(usuario);
            Componentes.buscar(d[0].getContentPane(), JPasswordField.class).setText(contrasena);
            d[0].getRootPane().getDefaultButton().doClick();
        });
        // Every showing message dialog is answered with its first button on each poll, until
        // showDialog returns.
        assertTrue(Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane op = w instanceof JDialog && w.isShowing() ? Componentes.buscar(((JDialog) w).getContentPane(), JOptionPane.class) : null;
                if (op != null) {
                    Componentes.buscar(op, JButton.class).doClick();
                }
            }
            return dialogo.isDone();
        }));
        // The future is already done here, so the one-second timeout only covers retrieving the
        // result.
        return dialogo.get(1, TimeUnit.SECONDS);
    }
}
