/*
 * Reads the scale's weight by treating the port as a file path and taking the first number on its
 * last non-blank line.
 */
package jalralio.seperifericos.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lee el peso que la bascula escribe en su puerto.
 */
public class BasculaReceptor {

    private static final Pattern PESO = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * El peso de la ultima lectura que escribio la bascula (por ejemplo "ST,GS,+  1.250kg" da
     * "1.250"); si la lectura no trae un numero, la lectura tal cual.
     */
    public static String obtenerDato(String puerto) throws IOException {
        List<String> lineas = Files.readAllLines(Paths.get(puerto));
        lineas.removeIf(String::isBlank);
        // A file with no non-blank line gives "", which holds no number, so "" is returned.
        String lectura = lineas.isEmpty() ? "" : lineas.get(lineas.size() - 1).trim();
        Matcher m = PESO.matcher(lectura);
        // The sign is kept only when a minus sits directly before the digits, e.g. "-0.5kg" gives
        // "-0.5".
        return m.find() ? m.group() : lectura;
    }
}
