/*
 * Holds the display names of documents in one shared instance, properties; each name is reachable
 * both as a public final field and through a getter, so bean bindings can resolve it, and
 * ImprimirTicket reads the fields directly.
 */
package jalralio.smodulos.util;

/**
 * Nombres de los documentos que muestran las ventanas y los reportes. Es un bean: las etiquetas
 * se enlazan a sus propiedades, por ejemplo "${COTIZACION.singular} No.".
 */
public class Propiedades {

    /** El nombre de un documento en singular y en plural. */
    public static class Nombre {

        private final String singular;
        private final String plural;

        public Nombre(String singular, String plural) {
            this.singular = singular;
            this.plural = plural;
        }

        public String getSingular() {
            return singular;
        }

        public String getPlural() {
            return plural;
        }
    }

    /**
     * Created when the class loads and never replaced, so every caller sees the same names.
     */
    public static final Propiedades properties = new Propiedades();

    public final Nombre COTIZACION = new Nombre("Cotización", "Cotizaciones");
    public final Nombre RFC = new Nombre("RFC", "RFCs");

    public Nombre getCOTIZACION() {
        return COTIZACION;
    }

    public Nombre getRFC() {
        return RFC;
    }
}
