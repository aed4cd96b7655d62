/*
 * Holds the PreArticuloAuxiliar chosen in DSelPrearticulo, which calls only the setter.
 */
package jalralio.seprearticulo;

import jalralio.smodulos.PreArticuloAuxiliar;

/**
 * Quien recibe el prearticulo que se escoge en DSelPrearticulo.
 */
public interface IPreArticulo {

    public void setPreArticuloAuxiliar(PreArticuloAuxiliar p);

    public PreArticuloAuxiliar getPreArticuloAuxiliar();
}
