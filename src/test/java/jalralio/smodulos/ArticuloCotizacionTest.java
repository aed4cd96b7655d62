/*
 * Tests ArticuloCotizacion, the row wrapper the quotation panel uses around a DetalleCot or a
 * DetalleCotPre. The first three tests need no database: they check which property-change notices
 * fire, that the percentage discount is kept in the wrapped DetalleCot, and that the image flag is
 * re-read. The last test writes a prearticle into the test database with native SQL and checks
 * that the Articulo built from it carries its prices without taxes.
 */
package jalralio.smodulos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.Test;

import jalralio.selemento.Configuracion;
import jalralio.selemento.LazyElement;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.Imagen;
import jalralio.smodulos.jpa.PreArticulo;

/**
 * Lo que el panel espera de un renglon de la cotizacion.
 */
public class ArticuloCotizacionTest {

    /**
     * Builds a one-piece row with no key. It attaches an empty Articulo so that getArticulo and
     * its image list exist, which the image test needs in order to start from no images.
     */
    private static ArticuloCotizacion renglon() {
        DetalleCot dc = new DetalleCot(null, "A1", "Martillo", BigDecimal.ONE, "PZA", new BigDecimal("80"),
                new BigDecimal("100"), new BigDecimal("80"), new BigDecimal("100.00"), BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 1);
        dc.setArticulo(new Articulo());
        return new ArticuloCotizacion(dc);
    }

    @Test
    public void avisaImporteVentaSoloSiCambiaElImporte() {
        ArticuloCotizacion ac = renglon();
        List<String> avisos = new ArrayList<>();
        ac.addPropertyChangeListener(e -> avisos.add(e.getPropertyName()));
        // Como el panel al cambiar la cantidad: cantidad y luego el importe
        ac.setCantidad(new BigDecimal("3"));
        ac.setImporteCon(ac.getCantidad().multiply(ac.getPrecioCon()));
        // The count covers every notice fired by both setters. Changing the quantity and then the
        // amount gives exactly one "importeVenta".
        assertEquals(1, avisos.stream().filter("importeVenta"::equals).count());
        // Setting the amount again to the same value must not raise a second "importeVenta", so
        // the count stays at 1.
        ac.setImporteCon(new BigDecimal("300.00"));
        assertEquals(1, avisos.stream().filter("importeVenta"::equals).count());
    }

    @Test
    public void descPorcentajeEsDescuentoPorcentaje() {
        ArticuloCotizacion ac = renglon();
        List<String> avisos = new ArrayList<>();
        ac.addPropertyChangeListener(e -> avisos.add(e.getPropertyName()));
        // setDescuentoPorcentaje and getDescPorcentaje read and write the same value, which is
        // stored in the DetalleCot. Its notice goes out under the name "descPorcentaje".
        ac.setDescuentoPorcentaje(new BigDecimal("15"));
        assertEquals(new BigDecimal("15"), ac.getDescPorcentaje());
        assertEquals(new BigDecimal("15"), ac.getDetalleCot().getDescPorcentaje());
        assertTrue(avisos.contains("descPorcentaje"));
    }

    @Test
    public void refreshImageVuelveAVerLasImagenes() {
        ArticuloCotizacion ac = renglon();
        // The empty Articulo has no images, so the flag starts false. It becomes true only after
        // refreshImage looks at the list again.
        assertFalse(ac.getImagen());
        ac.getArticulo().getImagenList().add(new Imagen());
        ac.refreshImage();
        assertTrue(ac.getImagen());
    }

    @Test
    public void elArticuloDeUnPrearticuloLlevaSusPreciosSinImpuestos() {
        EntityManagerFactory emf = Configuracion.crearEntityManagerFactory();
        LazyElement.setEntityManagerFactory(emf);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // LAST_INSERT_ID is read on the same EntityManager inside the same transaction, because it
        // reports the last key generated on that connection.
        em.createNativeQuery("INSERT INTO preArticulo (clave, descripcion, precioCompra, precioVenta) VALUES ('PRE1', 'Reja', 58, 116)").executeUpdate();
        int id = ((Number) em.createNativeQuery("SELECT LAST_INSERT_ID()").getSingleResult()).intValue();
        // Links the prearticle to tax 1, which CalculadorTest describes as IVA 16 %. Its prices of
        // 58 and 116 therefore include that tax.
        em.createNativeQuery("INSERT INTO preArticuloImpuesto (par_id, imp_id) VALUES (?, 1)").setParameter(1, id).executeUpdate();
        em.getTransaction().commit();
        DetalleCotPre dcp = new DetalleCotPre();
        dcp.setPreArticulo(em.find(PreArticulo.class, id));
        em.close();

        Articulo a = new ArticuloCotizacion(dcp).getArticulo();
        assertEquals("PRE1", a.getClave());
        // Both prices come out without tax: 116 / 1.16 = 100.00 and 58 / 1.16 = 50.00. The second
        // price stays zero.
        assertEquals(new BigDecimal("100.00"), a.getPrecio1());
        assertEquals(new BigDecimal("50.00"), a.getPreCompraProm());
        assertEquals(BigDecimal.ZERO, a.getPrecio2());
        emf.close();
    }
}
