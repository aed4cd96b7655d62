package jalralio.secotizacion.util;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import javax.persistence.EntityManager;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import org.junit.Test;

import jalralio.selemento.Configuracion;

/**
 * Los reportes que carga FormatoCotizacion, llenados sobre la base de datos de las pruebas con los
 * parametros que FormatoCotizacion les pasa (FormatoCotizacion aun no compila: necesita
 * ImprimirCotizacion).
 */
public class FormatoCotizacionTest {

    @Test
    public void cotizacionConSuRenglonYPagarePorElTotal() throws Exception {
        EntityManager em = Configuracion.crearEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        Connection cn = em.unwrap(Connection.class);
        try {
            long cot = insertar(cn, "INSERT INTO cotizacion (fecha, cli_id, usu_id, ven_id, mon_id, monAbr, subtotal, total, desglosado, mosImg, mosCar)"
                    + " VALUES (?, 1, 1, 1, 1, ?, ?, ?, ?, ?, ?)", new Timestamp(System.currentTimeMillis()), "MXN", 100, 116, true, true, true);
            insertar(cn, "INSERT INTO detalleCot (cot_id, art_id, clave, descripcion, cantidad, unidad, precioSin, importeSin, orden)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", cot, 1, "TOR14", "TORNILLO DE 1/4", 10, "PZA", 10, 100, 1);
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("COT_ID", cot);
            hm.put("EMP_ID", 1);
            hm.put("DETALLEC", reporte("DetalleC"));
            hm.put("DETALLECP", reporte("DetalleCP"));
            hm.put("IMAGENREP", reporte("Imagen"));
            for (String bandera : new String[]{"IMP_PESO", "CLI_RET", "RES_RET", "IMP_DESC", "IMP_FIRMA", "FIRMA_VEN", "IMP_LEYENDA", "IMP_PARIDAD", "IMP_BARRAS"}) {
                hm.put(bandera, true);
            }
            hm.put("DOCNAME", "Cotización");
            hm.put("DESCUENTOSIN", BigDecimal.ZERO);
            hm.put("IMPUESTOS", new BigDecimal("16"));
            hm.put("PAT_SIN", "$ #,##0.00");
            hm.put("PAT_SIN_ABR", "$ #,##0.00 MXN");
            hm.put("PAT_TOT", "$ #,##0.00");
            hm.put("RFCNAME", "RFC");
            hm.put("HISTORIAL", new Date());
            String total = new DecimalFormat("$ #,##0.00").format(116);
            String cotizacion = texto(JasperFillManager.fillReport(reporte("Cotizacion"), hm, cn));
            assertTrue(cotizacion, cotizacion.contains("TORNILLO DE 1/4") && cotizacion.contains(total));

            HashMap<String, Object> pagare = new HashMap<>();
            pagare.put("CONCEPTO", "Cotizaciones No." + cot);
            pagare.put("TOTAL", new BigDecimal("116"));
            pagare.put("PAT_SIN", "$ #,##0.00");
            String pagares = texto(JasperFillManager.fillReport(reporte("Pagares"), pagare, cn));
            assertTrue(pagares, pagares.contains(total));
        } finally {
            em.getTransaction().rollback();
            em.close();
        }
    }

    private static long insertar(Connection cn, String sql, Object... valores) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            return rs.next() ? rs.getLong(1) : 0;
        }
    }

    private static InputStream reporte(String nombre) {
        return FormatoCotizacionTest.class.getResourceAsStream("/jalralio/secotizacion/rep/" + nombre + ".jasper");
    }

    /** El texto de todas las paginas, con el de los marcos. */
    private static String texto(JasperPrint jp) {
        StringBuilder sb = new StringBuilder();
        for (JRPrintPage p : jp.getPages()) {
            texto(p.getElements(), sb);
        }
        return sb.toString();
    }

    private static void texto(Iterable<JRPrintElement> elementos, StringBuilder sb) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                sb.append(((JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof JRPrintFrame) {
                texto(((JRPrintFrame) e).getElements(), sb);
            }
        }
    }
}
