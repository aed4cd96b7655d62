/*
 * Startup sequence. It builds the EntityManagerFactory from the configuration, shares it with
 * LazyElement and the history controller, and looks up the configured login. Then, on the event
 * thread, it creates the quote panel, registers it for user changes, shows it in a frame and calls
 * onSelected. abrirVentana builds that frame and an Acciones menu from the panel's action map.
 */
package jalralio.selemento;

import java.awt.BorderLayout;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

import jalralio.secotizacion.PCotizacion;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;

/**
 * Arranque del programa: lee la configuracion, conecta con la base de datos, entra con el usuario
 * configurado y abre la ventana principal.
 */
public class Inicio {

    public static void main(String[] args) {
        EntityManagerFactory emf = Configuracion.crearEntityManagerFactory();
        LazyElement.setEntityManagerFactory(emf);
        EntityManager em = emf.createEntityManager();
        // If several users share the login, the first one returned is used.
        List<Usuario> usuarios = em.createQuery("SELECT u FROM Usuario u WHERE u.login = :login", Usuario.class)
                .setParameter("login", Configuracion.get("usuario")).getResultList();
        // The EntityManager is needed only for this lookup, so it is closed at once.
        em.close();
        if (usuarios.isEmpty()) {
            JOptionPane.showMessageDialog(null, "No existe el usuario " + Configuracion.get("usuario"),
                    "Inicio", JOptionPane.ERROR_MESSAGE);
            // Exits before anything reads the user, since abrirVentana puts the user's name in the
            // title.
            System.exit(1);
        }
        HistorialAuxiliar.setUsuario(usuarios.get(0));
        HistorialAuxiliar.historialController.setEntityManagerFactory(emf);
        // The Swing components are created on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            PCotizacion panel = new PCotizacion();
            panel.initEntityManagerFactory(emf);
            HistorialAuxiliar.addUsuarioListener(panel);
            abrirVentana(panel);
            panel.onSelected();
        });
    }

    /** Abre la ventana principal con el panel y un menu de las acciones que el usuario tiene. */
    static JFrame abrirVentana(PanelElement panel) {
        JFrame frame = new JFrame("Cotizaciones - " + HistorialAuxiliar.getUsuario().getNombre());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenu menu = new JMenu("Acciones");
        // Actions come from the Swing Application Framework's action map for the panel, looked up
        // by name.
        ApplicationActionMap mapa = Application.getInstance().getContext().getActionMap(panel);
        for (String accion : panel.getListaAcciones()) {
            Action action = mapa.get(accion);
            // Las acciones terminadas en x solo existen para concederse: no van en el menu
            if (action != null && !accion.endsWith("x")) {
                menu.add(action);
            }
        }
        JMenuBar barra = new JMenuBar();
        barra.add(menu);
        frame.setJMenuBar(barra);
        frame.add(panel, BorderLayout.CENTER);
        frame.setSize(1100, 700);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        return frame;
    }
}
