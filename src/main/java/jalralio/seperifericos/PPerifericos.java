/*
 * Reads the scale port and the two scale barcode formats from Configuracion once, when the class
 * loads, into public static fields. Bascula only records whether a port was given. CodigoBascula
 * splits a format string into its numeric prefix and the number of digits in its key and value
 * fields.
 */
package jalralio.seperifericos;

import jalralio.selemento.Configuracion;

/**
 * Ajustes de los perifericos, leidos de la configuracion al cargar la clase: la bascula y los dos
 * formatos de codigo de barras de bascula (peso y precio).
 */
public class PPerifericos {

    /**
     * These static initializers run at class load, so a format that fails to parse makes
     * initialization of the whole class fail.
     */
    public static Bascula basculaP = new Bascula(Configuracion.get("bascula.puerto"));
    /** Codigo con el peso en milesimas. */
    public static CodigoBascula codBas0 = new CodigoBascula(Configuracion.get("codbas.peso"));
    /** Codigo con el importe en centesimas. */
    public static CodigoBascula codBas1 = new CodigoBascula(Configuracion.get("codbas.precio"));

    /** La bascula: se lee el peso solo si tiene puerto. */
    public static class Bascula {

        private final String bascula;

        public Bascula(String puerto) {
            // An empty port is stored as null, so isObtenerPeso is false for both a null and an
            // empty setting.
            this.bascula = puerto == null || puerto.isEmpty() ? null : puerto;
        }

        public boolean isObtenerPeso() {
            return bascula != null;
        }

        /** El puerto de la bascula. */
        public String getBascula() {
            return bascula;
        }
    }

    /**
     * Formato de un codigo de barras de 13 digitos que imprime la bascula, escrito como el codigo:
     * los digitos del inicio, una C por digito de la clave del articulo, una P por digito del peso
     * o importe, y el digito verificador (por ejemplo 20CCCCCPPPPPV). Vacio: inactivo.
     */
    public static class CodigoBascula {

        private final boolean activo;
        private int inicio;
        private boolean antecede;
        private int posCla;
        private int posPI;

        public CodigoBascula(String formato) {
            activo = formato != null && !formato.isEmpty();
            if (activo) {
                // Keeps only the C and P letters, e.g. 20CCCCCPPPPPV gives CCCCCPPPPP; digits and
                // the V drop out.
                String campos = formato.replaceAll("[^CP]", "");
                // The prefix is everything before the first C or P, so "20" gives inicio 20. A
                // format with no C or P, or with a prefix that is not a number, throws here. A
                // leading zero is lost, since 02 parses to 2.
                inicio = Integer.parseInt(formato.substring(0, formato.indexOf(campos.charAt(0))));
                antecede = campos.charAt(0) == 'C';
                // Counts letters, not runs: the example gives posCla 5 and posPI 5 wherever the Cs
                // and Ps sit, and the total length is not checked.
                posCla = campos.replace("P", "").length();
                posPI = campos.length() - posCla;
            }
        }

        public boolean getActivo() {
            return activo;
        }

        /** Los digitos con que empieza el codigo. */
        public int getInicio() {
            return inicio;
        }

        /** Si la clave va antes que el peso o importe. */
        public boolean getAntecede() {
            return antecede;
        }

        /** Digitos de la clave. */
        public int getPosCla() {
            return posCla;
        }

        /** Digitos del peso o importe. */
        public int getPosPI() {
            return posPI;
        }
    }
}
