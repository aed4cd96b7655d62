/*
 * Search dialog for articles. Both abrir methods first store the customer's price level, the
 * search mode and the decimals, because every result is wrapped in an ArticuloAuxiliar built with
 * them. One variant searches the text, and the other lists the articles linked to a given one. The
 * base dialog shows the rows, and the chosen one goes to IArticuloAuxiliar.
 */
package jalralio.searticulo;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;

/**
 * Busca articulos por clave o descripcion y entrega el escogido, con sus precios al nivel de precio
 * del cliente, a setArticuloAuxiliar. El modo dice que se busca: 1 articulos, 2 paquetes, 3 ambos.
 */
public class DSelArticulo extends DSeleccion<ArticuloAuxiliar> {

    private final IArticuloAuxiliar iArt;
    private final ArticuloController articuloController = new ArticuloController();
    /**
     * Price level from 1 to 4 given to each ArticuloAuxiliar.
     */
    private int precio;
    private int modo;
    private int decimales;

    /** cerrar: el dialogo se oculta al entregar el articulo. */
    public DSelArticulo(Frame parent, boolean modal, EntityManagerFactory emf, IArticuloAuxiliar ia, boolean cerrar) {
        // Each array holds a column name and the EL expression read from an ArticuloAuxiliar.
        super(parent, modal, cerrar, new String[]{"Clave", "${articulo.clave}"},
                new String[]{"Descripción", "${articulo.descripcion}"}, new String[]{"Precio", "${precioSel}"});
        articuloController.setEntityManagerFactory(emf);
        iArt = ia;
    }

    /** Abre buscando el texto; precio es el nivel de precio del cliente (1 a 4). */
    public void abrir(int precio, int modo, int decimales, String texto) {
        // fijar must run before the search, because auxiliares reads precio and decimales.
        fijar(precio, modo, decimales);
        mostrar("Seleccionar Artículo", texto, buscar(texto.trim()));
    }

    /**
     * Abre con los articulos vinculados al del auxiliar: caso 0 sus compatibles, 1 los que comparten
     * algun tag con el.
     */
    public void abrir(int precio, int modo, int decimales, ArticuloAuxiliar aa, int caso) {
        fijar(precio, modo, decimales);
        // Any case other than 0 gets the related-tags title.
        mostrar((caso == 0 ? "Compatibles de " : "Tags relacionados de ") + aa.getArticulo().getDescripcion(), "",
                auxiliares(articuloController.buscarVinculados(aa.getArticulo(), caso, modo)));
    }

    private void fijar(int precio, int modo, int decimales) {
        this.precio = precio;
        this.modo = modo;
        this.decimales = decimales;
        // Also passes the decimals to the base dialog, which rounds the BigDecimal columns such as
        // the price.
        setDecimales(decimales);
    }

    private List<ArticuloAuxiliar> auxiliares(List<Articulo> articulos) {
        // Wraps each article at the stored price level and decimals, keeping the order the
        // controller returned.
        return articulos.stream().map(a -> new ArticuloAuxiliar(a, precio, decimales)).collect(Collectors.toList());
    }

    /** Sin texto no se busca. */
    @Override
    protected List<ArticuloAuxiliar> buscar(String texto) {
        return texto.isEmpty() ? new ArrayList<ArticuloAuxiliar>() : auxiliares(articuloController.buscarArticulos(texto, modo));
    }

    @Override
    protected void entregar(ArticuloAuxiliar elegido) {
        iArt.setArticuloAuxiliar(elegido);
    }
}
