/*
 * Fits the DSeleccion search dialog to prearticulos: buscar wraps each PreArticuloController
 * result in a PreArticuloAuxiliar, and entregar passes the chosen one to the IPreArticulo.
 */
package jalralio.seprearticulo;

import java.awt.Frame;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;

import jalralio.searticulo.DSeleccion;
import jalralio.smodulos.PreArticuloAuxiliar;
import jalralio.smodulos.controller.PreArticuloController;

/**
 * Busca prearticulos por clave o descripcion y entrega el escogido a setPreArticuloAuxiliar.
 */
public class DSelPrearticulo extends DSeleccion<PreArticuloAuxiliar> {

    private final IPreArticulo iPre;
    private final PreArticuloController preArticuloController = new PreArticuloController();

    /** cerrar: el dialogo se oculta al entregar el prearticulo. */
    public DSelPrearticulo(Frame parent, boolean modal, EntityManagerFactory emf, IPreArticulo ip, boolean cerrar) {
        // Each pair is a column header and the expression read from every PreArticuloAuxiliar row;
        // Precio shows its precioNeto.
        super(parent, modal, cerrar, new String[]{"Clave", "${preArticulo.clave}"},
                new String[]{"Descripción", "${preArticulo.descripcion}"}, new String[]{"Precio", "${precioNeto}"});
        preArticuloController.setEntityManagerFactory(emf);
        iPre = ip;
    }

    /** Abre con el campo de busqueda vacio; los precios se muestran a tantos decimales. */
    public void abrir(int decimales) {
        setDecimales(decimales);
        // The first search uses empty text, so the list opens with whatever buscar("") returns.
        mostrar("Seleccionar Prearticulo", "", buscar(""));
    }

    /** Sin texto da todos. */
    @Override
    protected List<PreArticuloAuxiliar> buscar(String texto) {
        // Each call runs a new search and wraps every result in a fresh PreArticuloAuxiliar.
        return preArticuloController.buscarPreArticulos(texto).stream().map(PreArticuloAuxiliar::new).collect(Collectors.toList());
    }

    @Override
    protected void entregar(PreArticuloAuxiliar elegido) {
        iPre.setPreArticuloAuxiliar(elegido);
    }
}
