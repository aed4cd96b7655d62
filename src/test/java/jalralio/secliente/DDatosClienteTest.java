/*
 * Integration test for DDatosCliente. It inserts a client with native SQL and opens the dialog on
 * a separate thread with client 1. Inside one event-thread task it searches for the new client by
 * name, edits its RFC and accepts. It then checks the last client handed to the ICliente callback,
 * and reads that client back through ClienteController to check the RFC stored in the database.
 * buscar reaches components by the names set on them.
 */
package jalralio.secliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Componentes;

public class DDatosClienteTest {

    /**
     * Abre con el cliente de la cotizacion; el usuario busca otro, le corrige el RFC y acepta: el
     * ICliente recibe ese cliente con el RFC nuevo, ya guardado en la base.
     */
    @Test
    public void poneElClienteElegidoConSusDatosEditados() throws Exception {
        // A factory of its own, closed in finally even when an assertion fails.
        EntityManagerFactory emf = Configuracion.crearEntityManagerFactory();
        try {
            EntityManager em = emf.createEntityManager();
            // Committed before the dialog opens, so its search can find the row.
            em.getTransaction().begin();
            em.createNativeQuery("INSERT INTO cliente (nombre, rfc) VALUES (?, ?)")
                    .setParameter(1, "ZAPATERIA DE PRUEBA").setParameter(2, "ZAP800101AA1").executeUpdate();
            em.getTransaction().commit();
            em.close();
            ClienteController clienteController = new ClienteController();
            clienteController.setEntityManagerFactory(emf);
            List<Cliente> recibidos = new ArrayList<>();
            DDatosCliente d = new DDatosCliente(null, true, new ICliente() {
                public Cliente getCliente() {
                    return null;
                }

                public void setCliente(Cliente cliente) {
                    recibidos.add(cliente);
                }

                public void numeroPrecioGeneral(int pre) {
                }
            }, emf);
            // A plain thread, because abrir on a modal dialog does not return until the dialog
            // closes; the test thread stays free to drive it.
            new Thread(() -> d.abrir(clienteController.find(1))).start();
            assertTrue(Componentes.esperar(d::isShowing));
            SwingUtilities.invokeAndWait(() -> {
                JTextField rfc = buscar(d, "rfc");
                // Client 1 is expected to exist already in the test database with this RFC.
                assertEquals("XAXX010101000", rfc.getText());
                JTextField tfBuscar = buscar(d, "tfBuscar");
                tfBuscar.setText("ZAPATERIA DE PRUEBA");
                // postActionEvent fires the field's action as Enter would, which is expected to
                // load the matching client into the form.
                tfBuscar.postActionEvent();
                rfc.setText("ZAP800101AB2");
                ((JButton) buscar(d, "bAceptar")).doClick();
            });
            // Only the last client delivered counts; any earlier calls are ignored.
            Cliente puesto = recibidos.get(recibidos.size() - 1);
            assertEquals("ZAPATERIA DE PRUEBA", puesto.getNombre());
            assertEquals("ZAP800101AB2", puesto.getRfc());
            // The client is read back by its id through the controller, which must show the new
            // RFC as stored.
            assertEquals("ZAP800101AB2", clienteController.find(puesto.getCliId()).getRfc());
        } finally {
            emf.close();
        }
    }

    // El componente con ese nombre dentro de c, o null
    @SuppressWarnings("unchecked")
    private static <T extends Component> T buscar(Container c, String nombre) {
        // Depth first: a component whose name matches is returned without searching inside it. The
        // unchecked cast means a wrong T shows up as a ClassCastException at the caller.
        for (Component hijo : c.getComponents()) {
            T t = nombre.equals(hijo.getName()) ? (T) hijo : hijo instanceof Container ? buscar((Container) hijo, nombre) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
