/*
 * Ticket print settings. Only the copy count is given; printing is always on and the format is
 * always 0.
 */
package jalralio.seimpresoras;

/**
 * Como se imprime un documento en ticket: si se imprime, cuantas copias y con que formato.
 */
public class Ticket {

    private final boolean imprimir = true;
    private final int copias;
    // 0: el formato normal del ticket
    private final int formatoTicket = 0;

    public Ticket(int copias) {
        // The copy count is stored as given, with no check for zero or negative.
        this.copias = copias;
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public int getCopias() {
        return copias;
    }

    public int getFormatoTicket() {
        return formatoTicket;
    }
}
