package jalralio.seimpresoras;

import jalralio.selemento.Configuracion;
import jalralio.smodulos.print.Impresora;
import jalralio.smodulos.print.ImpresoraTicket;

/**
 * Ajustes de impresion de las cotizaciones, leidos de la configuracion al cargar la clase.
 */
public class PImpresoras {

    /** Impresora de las cotizaciones en tamano carta. */
    public static Impresora cotizacion = new Impresora(Configuracion.get("impresora.carta"),
            Integer.parseInt(Configuracion.get("impresora.carta.copias")));
    /** Impresora de tickets. */
    public static ImpresoraTicket tImpresora = new ImpresoraTicket(Configuracion.get("impresora.ticket"));
    /** Como se imprime la cotizacion en ticket. */
    public static Ticket tCotizacion = new Ticket(Integer.parseInt(Configuracion.get("impresora.ticket.copias")));
    /** Formato con el que se abre una cotizacion: 0 tamano carta, cualquier otro ticket. */
    public static int tipoCotizacion = Integer.parseInt(Configuracion.get("cotizacion.formato"));
}
