/*
 * Drives the currency dialogs from a second thread, the way a user would answer them, while the
 * dialog method blocks on the first. elegir opens DSelMoneda with a FutureTask, finds it among the
 * windows, acts on its table on the event thread and returns what abrir returned. The Banxico test
 * points the banxico.url property at a local BanxicoSustituto server. It then presses
 * DMonedaBanxico's default button and checks the rates handed to the callback. One
 * EntityManagerFactory serves the whole class and is closed at the end.
 */
package jalralio.semoneda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javax.persistence.EntityManagerFactory;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.stubs.BanxicoSustituto;
import jalralio.sutil.Componentes;

/**
 * Los dialogos de monedas contestados como lo haria el usuario, desde otro hilo.
 */
public class DialogosMonedaTest {

    private static EntityManagerFactory emf;

    @BeforeClass
    public static void iniciar() {
        emf = Configuracion.crearEntityManagerFactory();
    }

    @AfterClass
    public static void terminar() {
        emf.close();
    }

    /** Enter devuelve la moneda del renglon elegido; Escape cierra y devuelve null. */
    @Test
    public void devuelveLaMonedaElegidaONullConEscape() throws Exception {
        // Selecting row 1 and pressing Enter returns the currency with id 2.
        assertEquals(Integer.valueOf(2), elegir(t -> {
            t.setRowSelectionInterval(1, 1);
            tecla(t, KeyEvent.VK_ENTER);
        }).getMonId());
        // With Escape, abrir returns null instead of a currency.
        assertNull(elegir(t -> tecla(t, KeyEvent.VK_ESCAPE)));
    }

    /**
     * La respuesta del sustituto de Banxico (sus series pedidas, mas una que no es de ninguna
     * moneda y una sin dato) llega al IMonedaBanxico como el tipo de cambio de cada moneda.
     */
    @Test
    public void pasaElTipoDeCambioDeBanxicoDeCadaMoneda() throws Exception {
        Path datos = Files.createTempFile("banxico", ".txt");
        // Three series lines follow the form series;value;name: one with a number, one with N/E
        // and one unrelated to any currency.
        Files.writeString(datos, "SF43718;18.1234;Dolar\nSF46410;N/E;Euro\nSF60653;5.5;Otra\n");
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        HttpServer servidor = BanxicoSustituto.iniciar(0, datos);
        try {
            System.setProperty("banxico.url", "http://localhost:" + servidor.getAddress().getPort() + "/SieAPIRest/service/v1");
            List<List<MonedaBanxico>> recibidas = new ArrayList<>();
            DMonedaBanxico d = new DMonedaBanxico(null, true, emf, recibidas::add);
            // abrir shows a modal dialog and blocks, so it runs on its own thread while this one
            // waits for the dialog to show.
            new Thread(d::abrir).start();
            assertTrue(Componentes.esperar(d::isShowing));
            SwingUtilities.invokeAndWait(() -> d.getRootPane().getDefaultButton().doClick());
            // Only one rate arrives: the N/E line and the unrelated series produce no entry, and
            // the numeric value passes unchanged.
            assertEquals("[USD=18.1234]", recibidas.get(0).stream()
                    .map(mb -> mb.getMoneda().getAbr() + "=" + mb.getTipoDeCambio()).collect(Collectors.toList()).toString());
        } finally {
            servidor.stop(0);
            // The property is cleared so that later code does not keep calling a stopped server.
            System.clearProperty("banxico.url");
        }
    }

    // Abre DSelMoneda desde otro hilo, hace la accion en su tabla y devuelve lo que abrir regreso
    private static Moneda elegir(Consumer<JTable> accion) throws Exception {
        FutureTask<Moneda> dialogo = new FutureTask<>(() -> DSelMoneda.abrir(null, true, emf));
        new Thread(dialogo).start();
        DSelMoneda[] d = new DSelMoneda[1];
        assertTrue(Componentes.esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DSelMoneda && w.isShowing()) {
                    d[0] = (DSelMoneda) w;
                }
            }
            return d[0] != null;
        }));
        SwingUtilities.invokeAndWait(() -> accion.accept(Componentes.buscar(d[0].getContentPane(), JTable.class)));
        // The wait is capped at 10 seconds, and a dialog still open after that raises
        // TimeoutException.
        return dialogo.get(10, TimeUnit.SECONDS);
    }

    private static void tecla(JTable t, int codigo) {
        // The event goes straight to the table, with no modifiers and an undefined char, so only
        // the key bindings for that key code fire.
        t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
    }
}
