/*
 * Fetches the current Banco de Mexico rate for each currency flagged for Banxico and shows it
 * beside the stored rate. abrir loads the currencies through MonedaController. consultar then
 * sends one HTTP request for all their series and parses the JSON body with SERIE. The parsed rows
 * fill an observable list bound to the table. aceptar hands a copy of that list to the
 * IMonedaBanxico and hides the dialog.
 */
package jalralio.semoneda;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;

/**
 * Dialogo que consulta en Banco de Mexico (su API SIE, en la direccion de banxico.url con el token
 * de banxico.token) el tipo de cambio del dia de las monedas activas que tienen serie de Banxico,
 * y lo muestra junto al actual. Aceptar pasa esos tipos de cambio al IMonedaBanxico.
 */
public final class DMonedaBanxico extends JDialog {

    // Cada serie de la respuesta {"bmx":{"series":[{"idSerie":..,"titulo":..,"datos":[{"fecha":..,"dato":..}]}]}}
    // con su primer dato, si es numero (sin dato, Banxico pone "N/E"); [^\]] no deja pasar a la
    // serie siguiente
    private static final Pattern SERIE = Pattern.compile(
            "\"idSerie\"\\s*:\\s*\"([^\"]+)\"[^\\]]*?\"fecha\"\\s*:\\s*\"([^\"]+)\"\\s*,\\s*\"dato\"\\s*:\\s*\"([\\d.]+)\"");
    private final IMonedaBanxico iMonB;
    private final MonedaController monedaController = new MonedaController();
    // Lista observable: la tabla se actualiza sola con cada consulta
    private final List<MonedaBanxico> listaMonedaBanxico = ObservableCollections.observableList(new ArrayList<MonedaBanxico>());

    public DMonedaBanxico(Frame parent, boolean modal, EntityManagerFactory emf, IMonedaBanxico imb) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.iMonB = imb;
        monedaController.setEntityManagerFactory(emf);
        initComponents();
    }

    /**
     * Consulta Banco de Mexico y, si contesto, muestra los tipos de cambio; si no, solo avisa. El
     * panel lo llama fuera del hilo de eventos, mientras cubre la ventana.
     */
    public void abrir() {
        // Reloaded on every call, so each opening works from the current rows; the clave is used
        // as the Banxico series id, so currencies with an empty clave are left out.
        monedaController.updateListaMonedas();
        List<Moneda> lMon = monedaController.getListaMonedas().stream()
                .filter(m -> m.getBanxico() && !m.getClave().isEmpty()).collect(Collectors.toList());
        try {
            List<MonedaBanxico> lMonBan = consultar(lMon);
            // The list is replaced only after the query succeeds; on failure the rows from the
            // previous opening stay and the dialog is not shown.
            listaMonedaBanxico.clear();
            listaMonedaBanxico.addAll(lMonBan);
        } catch (IOException | InterruptedException e) {
            JOptionPane.showMessageDialog(getParent(), "No se pudo consultar el Banco de M\u00e9xico: " + e.getMessage(), "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // When the dialog is modal, setVisible blocks here until aceptar hides it or the window is
        // closed.
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Pide las series de las monedas y lee de la respuesta el tipo de cambio de cada una. */
    private List<MonedaBanxico> consultar(List<Moneda> lMon) throws IOException, InterruptedException {
        // Joins the claves with commas, e.g. claves A and B give "A,B", so the request path ends
        // in /series/A,B/datos/oportuno and one request covers every currency.
        String series = lMon.stream().map(Moneda::getClave).collect(Collectors.joining(","));
        HttpRequest peticion = HttpRequest.newBuilder(URI.create(Configuracion.get("banxico.url") + "/series/" + series + "/datos/oportuno"))
                .header("Bmx-Token", Configuracion.get("banxico.token")).header("Accept", "application/json").build();
        HttpResponse<String> respuesta = HttpClient.newHttpClient().send(peticion, HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 becomes an IOException, so abrir reports it with the same
        // message as a network failure, e.g. "respuesta HTTP 401".
        if (respuesta.statusCode() != 200) {
            throw new IOException("respuesta HTTP " + respuesta.statusCode());
        }
        List<MonedaBanxico> lMonBan = new ArrayList<>();
        // Example: a series "idSerie":"A",...,"datos":[{"fecha":"f","dato":"17.5"}] gives group 1
        // = A, group 2 = f and group 3 = 17.5. A series whose dato is not made of digits and dots
        // gives no match, so that currency gets no row.
        Matcher m = SERIE.matcher(respuesta.body());
        while (m.find()) {
            BigDecimal tc = new BigDecimal(m.group(3));
            String fecha = m.group(2);
            // Every currency whose clave equals the series id gets a row, so two currencies
            // sharing a clave both appear, and a series matching none is dropped; rows follow the
            // response order, not the order of lMon.
            lMon.stream().filter(mon -> mon.getClave().equals(m.group(1)))
                    .forEach(mon -> lMonBan.add(new MonedaBanxico(mon, tc, fecha)));
        }
        return lMonBan;
    }

    /** Pasa los tipos de cambio consultados al IMonedaBanxico y cierra. */
    public void aceptar() {
        // Passes a copy, so a later abrir, which clears listaMonedaBanxico, leaves the receiver's
        // list unchanged; the dialog is only hidden, so the same instance can be opened again.
        iMonB.setMonedaBanxicoList(new ArrayList<>(listaMonedaBanxico));
        setVisible(false);
    }

    private void initComponents() {
        JTable tMonedas = new JTable();
        tMonedas.setName("tMonedas"); // NOI18N
        tMonedas.setFont(new Font("Lucida Sans", 1, 12));
        // With a READ binding the table follows every change to the observable list but never
        // writes back to it.
        JTableBinding<MonedaBanxico, List<MonedaBanxico>, JTable> tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, listaMonedaBanxico, tMonedas);
        tb.addColumnBinding(BeanProperty.create("moneda.moneda")).setColumnName("Moneda");
        tb.addColumnBinding(BeanProperty.create("moneda.abr")).setColumnName("Abr");
        tb.addColumnBinding(BeanProperty.create("fecha")).setColumnName("Fecha");
        // Actual shows the rate stored on the Moneda and Banxico the fetched one; these property
        // names must keep matching the getters of MonedaBanxico and Moneda.
        tb.addColumnBinding(BeanProperty.create("moneda.tipoCambio")).setColumnName("Actual");
        tb.addColumnBinding(BeanProperty.create("tipoDeCambio")).setColumnName("Banxico");
        tb.setEditable(false);
        tb.bind();
        JScrollPane sp = new JScrollPane(tMonedas);
        sp.setPreferredSize(new Dimension(520, 140));

        JButton bAceptar = new JButton("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(evt -> aceptar());
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        pBotones.setOpaque(false);
        pBotones.add(bAceptar);
        getRootPane().setDefaultButton(bAceptar);

        getContentPane().setBackground(new Color(255, 255, 255));
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(sp, BorderLayout.CENTER);
        getContentPane().add(pBotones, BorderLayout.SOUTH);
        // Closing with the window button disposes without running aceptar, so the receiver gets
        // nothing.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Tipo de Cambio del Banco de M\u00e9xico");
        pack();
    }
}
