/*
 * Serves exchange-rate data over HTTP in the response shape of the Banco de México SIE series
 * service. Unlike the real "oportuno" endpoint, which returns each series' latest published
 * observation with that observation's own date, every datum here is dated today.
 */
package jalralio.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * SUSTITUTO del servicio de tipos de cambio de Banco de Mexico (API SIE): un servidor HTTP en esta
 * maquina que contesta GET .../series/{series separadas por coma}/datos/oportuno como el servicio,
 * en JSON, con el dato de hoy de cada serie pedida que este en su archivo de datos (renglones
 * "serie;dato;titulo", # comenta). No revisa el token. Se arranca con: bash stubs/banxico.sh
 */
public final class BanxicoSustituto {

    private static final Pattern RUTA = Pattern.compile(".*/series/([^/]+)/datos/oportuno");

    private BanxicoSustituto() {
    }

    /** Arranca el servidor en localhost:puerto (0, uno libre) con ese archivo de datos. */
    public static HttpServer iniciar(int puerto, Path datos) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/", intercambio -> {
            Matcher m = RUTA.matcher(intercambio.getRequestURI().getPath());
            byte[] cuerpo = m.matches() ? responder(Arrays.asList(m.group(1).split(",")), datos) : new byte[0];
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            intercambio.sendResponseHeaders(m.matches() ? 200 : 404, cuerpo.length > 0 ? cuerpo.length : -1);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        servidor.start();
        return servidor;
    }

    // El JSON del servicio con las series pedidas que estan en el archivo, fechadas hoy
    private static byte[] responder(List<String> pedidas, Path datos) throws IOException {
        String hoy = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String series = Files.readAllLines(datos, StandardCharsets.UTF_8).stream()
                .filter(r -> !r.isBlank() && !r.startsWith("#"))
                .map(r -> r.split(";", 3))
                .filter(c -> pedidas.contains(c[0]))
                .map(c -> String.format("{\"idSerie\":\"%s\",\"titulo\":\"%s\",\"datos\":[{\"fecha\":\"%s\",\"dato\":\"%s\"}]}",
                        c[0], c.length > 2 ? c[2] : "", hoy, c[1]))
                .collect(Collectors.joining(","));
        return ("{\"bmx\":{\"series\":[" + series + "]}}").getBytes(StandardCharsets.UTF_8);
    }

    /** Argumentos: puerto y archivo de datos. */
    public static void main(String[] args) throws IOException {
        iniciar(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Sustituto de Banco de Mexico en http://localhost:" + args[0] + " con " + args[1]);
    }
}
