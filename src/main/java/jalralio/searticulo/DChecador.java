/*
 * Price checker. abrir stores how many decimals to show and queries the given key, and Enter in
 * the key field queries again. checar looks up the article with search mode 3. It fills the
 * description label and one table row for each of price levels 1 to 4, built through
 * ArticuloAuxiliar at the stored decimals.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/**
 * Checador de precios: con la clave de un articulo muestra su descripcion y sus cuatro precios con
 * impuestos. Un nivel sin precio muestra el del nivel de abajo, que es el que se cobra.
 */
public class DChecador extends JDialog {

    private final ArticuloController articuloController = new ArticuloController();
    /**
     * Set by abrir and used for every row until the next abrir.
     */
    private int decimales;
    private final JTextField tfClave = new JTextField(20);
    private final JLabel lDescripcion = new JLabel(" ");
    /**
     * Cells cannot be edited, since the table only shows the prices.
     */
    private final DefaultTableModel precios = new DefaultTableModel(new String[]{"Nivel", "Precio"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public DChecador(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        articuloController.setEntityManagerFactory(emf);
        initComponents();
    }

    /** Abre con la clave dada ya consultada; con clave vacia espera a que se escriba una. */
    public void abrir(int decimales, String clave) {
        this.decimales = decimales;
        tfClave.setText(clave);
        // Queries before the dialog is shown, because setVisible does not return while a modal
        // dialog is open.
        checar();
        tfClave.requestFocusInWindow();
        tfClave.selectAll();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Consulta la clave del campo, entre articulos y paquetes. */
    public void checar() {
        String clave = tfClave.getText().trim();
        // An empty key skips the lookup and leaves the article null.
        Articulo a = clave.isEmpty() ? null : articuloController.buscarArticulo(clave, 3);
        // Clears the rows of the previous key before the new ones are added.
        precios.setRowCount(0);
        // A single space rather than an empty text when there is no key, so the label keeps its
        // height.
        lDescripcion.setText(a != null ? a.getDescripcion() : clave.isEmpty() ? " " : "No se encontró el artículo");
        // Adds nothing when no article was found, and four rows otherwise.
        for (int nivel = 1; a != null && nivel <= 4; nivel++) {
            precios.addRow(new Object[]{"Precio " + nivel, new ArticuloAuxiliar(a, nivel, decimales).getPrecioSel()});
        }
        // Selects the key again so that the next scan or typed key replaces it.
        tfClave.selectAll();
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Checador de Precios");
        JPanel pClave = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pClave.add(new JLabel("Clave:"));
        pClave.add(tfClave);
        tfClave.addActionListener(evt -> checar());
        JPanel pNorte = new JPanel(new BorderLayout());
        pNorte.add(pClave, BorderLayout.NORTH);
        pNorte.add(lDescripcion, BorderLayout.SOUTH);
        getContentPane().add(pNorte, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(precios)), BorderLayout.CENTER);
        setSize(400, 220);
    }
}
