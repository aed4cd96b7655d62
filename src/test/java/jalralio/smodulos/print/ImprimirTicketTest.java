package jalralio.smodulos.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalralio.secotizacion.Programa;
import jalralio.selemento.Configuracion;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.CotizacionImp;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Usuario;

public class ImprimirTicketTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Lo que llega a la impresora de tickets de una cotizacion desglosada lleva sus renglones sin
     * impuestos, el subtotal antes del descuento, el descuento sin impuestos, los impuestos (los
     * retenidos restan), el total y al final el corte; en dolares, los importes en dolares.
     */
    @Test
    public void elTicketLlevaRenglonesYTotales() throws Exception {
        System.setProperty("impresoras.carpeta", carpeta.getRoot().getPath());
        EntityManagerFactory emf = Configuracion.crearEntityManagerFactory();
        EntityManager em = emf.createEntityManager();
        long cotId = Programa.insertar(emf, "INSERT INTO cotizacion (fecha, cli_id, usu_id, mon_id, monAbr) VALUES (NOW(), 1, 1, 2, 'USD')");
        Cotizacion cot = new Cotizacion();
        cot.setFecha(new Date());
        cot.setMoneda(em.find(Moneda.class, 2));
        cot.setMonAbr("USD");
        cot.setDesglosado(true);
        cot.setMonSubtotal(new BigDecimal("210.00"));
        cot.setMosDescuento(true);
        cot.setMonDescuento(new BigDecimal("11.60"));
        cot.setMonTotal(new BigDecimal("210.67"));
        for (Object[] imp : new Object[][]{{1, true, "32.00"}, {3, false, "21.33"}}) {
            CotizacionImp ci = new CotizacionImp(null, BigDecimal.ZERO, BigDecimal.ZERO, (Boolean) imp[1], 1);
            ci.setImpuesto(em.find(Impuesto.class, imp[0]));
            ci.setMonTotal(new BigDecimal((String) imp[2]));
            cot.getCotizacionImpList().add(ci);
        }
        DetalleCot dc = new DetalleCot(null, "T1", "Tornillo de acero", new BigDecimal("4.000"), "PZA", BigDecimal.ZERO,
                new BigDecimal("58.00"), BigDecimal.ZERO, new BigDecimal("232.00"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 1);
        dc.setArticulo(new Articulo());
        dc.setMonPrecioSin(new BigDecimal("50.00"));
        dc.setMonImporteSin(new BigDecimal("200.00"));
        byte[] corte = {29, 86, 1};
        new ImprimirTicket(emf).imprimirTicketCotizacion(new ImpresoraTicket(Configuracion.get("impresora.ticket")).getPrintService(), 0, false, new byte[]{27, 112, 0, 25, (byte) 250},
                true, corte, em.find(Empresa.class, 1), cot, em.find(Cliente.class, 1), em.find(Usuario.class, 1), List.of(new ArticuloCotizacion(dc)),
                1, false, false, 80, null, true, cotId, false, false);
        em.close();
        File[] trabajos = carpeta.getRoot().listFiles();
        assertEquals(1, trabajos.length);
        String ticket = new String(Files.readAllBytes(trabajos[0].toPath()), ImprimirTicket.CP850);
        for (String renglon : new String[]{"COTIZACIÓN No. " + cotId, "Tornillo de acero", "  4 x 50.00 +200.00", "Subtotal +210.00", "Descuento +10.00",
            "IVA 16% +32.00", "Ret. IVA RETENIDO +-21.33", "TOTAL USD +210.67"}) {
            // Cada uno en su renglon, tras un salto o tras ESC E 1 (negritas)
            assertTrue(renglon, ticket.matches("(?s).*[\n\u0001]" + renglon + "\n.*"));
        }
        assertTrue(ticket.endsWith("\n" + new String(corte, ImprimirTicket.CP850)));
    }
}
