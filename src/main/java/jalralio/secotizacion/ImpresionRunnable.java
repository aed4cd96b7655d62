/*
 * Prints the quotation held by a PCotizacion, reading its fields directly. A formato of "Tamaño
 * Carta" leads to imprimirTradicional with the full quotation plus its pagarés; any other formato
 * prints a ticket instead. Each branch first checks its own PImpresoras setting.
 */
package jalralio.secotizacion;

import java.util.Date;

import javax.persistence.EntityManager;

import jalralio.secotizacion.util.FormatoCotizacion;
import jalralio.secotizacion.util.ImprimirCotizacion;
import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.util.Propiedades;

class ImpresionRunnable implements Runnable {
    final PCotizacion pCotizacion;

    ImpresionRunnable(PCotizacion pCotizacion) {
        this.pCotizacion = pCotizacion;
    }

    @Override
    public void run() {
        // Exact, case-sensitive match; formato must not be null or equals throws.
        if (this.pCotizacion.formato.equals("Tamaño Carta")) {
            // If this setting is off, nothing prints at all; the ticket branch is not tried as a
            // fallback.
            if (PImpresoras.cotizacion.isImprimir()) {
                // This one EntityManager is shared by both FormatoCotizacion calls and the print
                // call, which closes it.
                EntityManager entity = this.pCotizacion.getEntityManagerFactory().createEntityManager();
                // The printed date is read from the history record for "Cotizacion", this id and
                // 0, not from the quotation.
                Date fecha = this.pCotizacion.historialController.getHistorial("Cotizacion", this.pCotizacion.cotizacion.getCotId(), 0).getFecha();
                // The pagarés title is the plural label, " No." and the id: label L with id 15
                // gives "L No.15".
                ImprimirCotizacion.imprimirTradicional(
                        FormatoCotizacion.obtenerCotizacion(this.pCotizacion.cotizacion, this.pCotizacion.monedaCot, this.pCotizacion.ventaConfController.find(1).getCotFirmaVen(), 2, this.pCotizacion.impuestos, this.pCotizacion.descuentoSin, entity, fecha),
                        FormatoCotizacion.obtenerPagares(Propiedades.properties.COTIZACION.getPlural() + " No." + this.pCotizacion.getCotizacion().getCotId(), this.pCotizacion.getCotizacion().getTotal(), entity, this.pCotizacion.monedaCot),
                        entity);
            }
        } else if (PImpresoras.tCotizacion.isImprimir()) {
            // Ticket printing receives the factory rather than an EntityManager, and looks up id 1
            // in ventaConfController twice and in empresaController once.
            ImprimirCotizacion.imprimirTicket(this.pCotizacion.getEntityManagerFactory(), this.pCotizacion.empresaController.find(1), this.pCotizacion.getCotizacion(), this.pCotizacion.listaDetalle, this.pCotizacion.ventaConfController.find(1).getCotFirmaVen(), this.pCotizacion.ventaConfController.find(1).isCotCuentas());
        }
    }
}
