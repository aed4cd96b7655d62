/*
 * Reads the company record by key through the inherited find and adds nothing of its own.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Empresa;

/**
 * Datos de la empresa (la 1), que se imprimen en las cotizaciones.
 */
public class EmpresaController extends ControllerBase<Empresa> {

    public EmpresaController() {
        super(Empresa.class);
    }
}
