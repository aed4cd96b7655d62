/*
 * Builds a page bar for a paginated controller. The buttons, and the Page Up and Page Down keys on
 * the given components, send "PGUP" and "PGDN" ActionEvents to the controller. Any property change
 * on the controller rereads the page number and page count to update the label and enable or
 * disable the buttons.
 */
package jalralio.smodulos.comp;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import jalralio.smodulos.controller.ControllerPaginado;

/**
 * Navegador de las paginas de la busqueda de un controlador: anterior, "Página x de y" y
 * siguiente. Re Pág y Av Pág sobre los componentes dados (la tabla y su scroll) cambian de pagina
 * en lugar de desplazarlos.
 */
public class JPagePanel extends JPanel {

    private final ControllerPaginado<?> controlador;
    private final JButton bAnterior = new JButton("<");
    private final JButton bSiguiente = new JButton(">");
    private final JLabel lPagina = new JLabel();

    public JPagePanel(ControllerPaginado<?> controlador, JComponent[] componentes) {
        super(new FlowLayout(FlowLayout.CENTER, 5, 0));
        this.controlador = controlador;
        setOpaque(false);
        // The buttons and the keys send the same two commands, so the controller handles both
        // inputs the same way.
        bAnterior.setActionCommand("PGUP");
        bSiguiente.setActionCommand("PGDN");
        bAnterior.addActionListener(controlador);
        bSiguiente.addActionListener(controlador);
        add(bAnterior);
        add(lPagina);
        add(bSiguiente);
        for (JComponent c : componentes) {
            enlazar(c, KeyEvent.VK_PAGE_UP, "PGUP");
            enlazar(c, KeyEvent.VK_PAGE_DOWN, "PGDN");
        }
        // Any property change from the controller, whatever its name, refreshes the bar. The
        // direct call that follows shows the starting state.
        controlador.addPropertyChangeListener(e -> mostrar());
        mostrar();
    }

    private void enlazar(JComponent c, int tecla, String comando) {
        // The WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map makes the key work while focus is on the
        // component or inside it. It replaces whatever was bound to that key in that map, such as
        // a table's own page scrolling.
        c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(tecla, 0), comando);
        c.getActionMap().put(comando, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new event is built with the component as its source and the same command a
                // button would send.
                controlador.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, comando));
            }
        });
    }

    private void mostrar() {
        lPagina.setText("Página " + controlador.getPagina() + " de " + controlador.getPaginas());
        // Example: on page 1 of 3, "<" is disabled and ">" is enabled. On page 1 of 1, both are
        // disabled.
        bAnterior.setEnabled(controlador.getPagina() > 1);
        bSiguiente.setEnabled(controlador.getPagina() < controlador.getPaginas());
    }
}
