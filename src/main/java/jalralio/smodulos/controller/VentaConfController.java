/*
 * Reads the sale settings by key through the inherited find and nothing more.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.VentaConf;

/**
 * Configuracion de la venta (la 1).
 */
public class VentaConfController extends ControllerBase<VentaConf> {

    public VentaConfController() {
        super(VentaConf.class);
    }
}
