/*
 * Checks two rules of quote capture on the program that Programa starts: scale barcodes whose
 * format puts the weight before the key, and wholesale prices, both per article and over the whole
 * quote. Each test inserts its data with SQL, opens a quote with nueva, types keys, checks the
 * rows or prices and closes with cerrar. Settings it changes, codBas0 and ventaConf row 1, are put
 * back in finally so that later tests see the defaults.
 */
package jalralio.secotizacion;

import static jalralio.secotizacion.CapturaTest.*;
import static jalralio.secotizacion.Programa.*;

import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.seperifericos.PPerifericos;
import jalralio.smodulos.jpa.Cotizacion;

/**
 * Reglas en las que descansa la captura: el corte de los codigos de bascula y los precios de
 * mayoreo.
 */
public class ReglasCapturaTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        arrancar();
    }

    /** Con un formato que lleva el peso antes que la clave, se cortan en su lugar. */
    @Test
    public void codigoDeBasculaConLaClaveDespues() throws Exception {
        // codBas0 is static and shared by the running program, so it is saved before being
        // replaced.
        PPerifericos.CodigoBascula antes = PPerifericos.codBas0;
        PPerifericos.codBas0 = new PPerifericos.CodigoBascula("2PPPPPCCCCCCV");
        try {
            articulo("731031", "Jamon RCA", "10");
            Cotizacion c = nueva();
            // Cut with this format, the code 2012507310317 gives the weight field 01250 at
            // positions 1 to 5 and the key 731031 at 6 to 11, which leads to the row "731031
            // 1.25".
            clave("2012507310317");
            renglones("731031 1.25");
            cerrar();
        } finally {
            PPerifericos.codBas0 = antes;
        }
    }

    /**
     * Mayoreo por articulo: sus minimos mayoreo1 a 4 cambian el precio del renglon al crecer su
     * cantidad. Mayoreo global: los de la configuracion, con las unidades de toda la cotizacion,
     * cambian el de todos los renglones; un minimo en cero deja abierto el anterior.
     */
    @Test
    public void preciosDeMayoreo() throws Exception {
        for (String cla : new String[]{"RCAM1", "RCAM2"}) {
            long id = articulo(cla, "Tornillo RCA", "100");
            insertar("UPDATE articulo SET precio2 = 90, precio3 = 80, precio4 = 70, mayoreo1 = 1, mayoreo2 = 5,"
                    + " mayoreo3 = 10, mayoreo4 = 20 WHERE art_id = ?", id);
        }
        long id = articulo("RCAM3", "Tuerca RCA", "10");
        insertar("UPDATE articulo SET precio2 = 9, precio3 = 8, precio4 = 7 WHERE art_id = ?", id);
        try {
            insertar("UPDATE ventaConf SET mayoreo = TRUE WHERE vco_id = 1");
            Cotizacion c = nueva();
            // The same row grows to 4, 5, 10 and 20 units, reaching minimums 1, 5, 10 and 20, so
            // its price goes 100, 90, 80 and 70; plus 16 % tax, that is 116.00, 104.40, 92.80 and
            // 81.20.
            String[][] pasos = {{"4*RCAM1", "116.00"}, {"RCAM1", "104.40"}, {"5*RCAM1", "92.80"}, {"10*RCAM1", "81.20"}};
            for (String[] paso : pasos) {
                clave(paso[0]);
                precios(paso[1]);
            }
            cerrar();

            insertar("UPDATE ventaConf SET mayoreo = FALSE, mayoreoGlobal = TRUE, mayoreo1 = 1, mayoreo2 = 5,"
                    + " mayoreo3 = 10, mayoreo4 = 0 WHERE vco_id = 1");
            c = nueva();
            clave("RCAM2");
            clave("RCAM3");
            // With global wholesale, the whole quote counts: 1 + 1 = 2 units stays at level 1,
            // then 5 units after 3*RCAM3 reach level 2 (90 and 9, so 104.40 and 10.44).
            precios("116.00 11.60");
            clave("3*RCAM3");
            precios("104.40 10.44");
            accion("cantidad");
            escribir(dialogo(DCantidadGeneral.class).tfValor, "30");
            // Queued rather than waited for, so the test thread goes on to check the prices while
            // the confirmation closes.
            SwingUtilities.invokeLater(boton(dialogo(DConfirmarCambioCantidad.class), "Aceptar")::doClick);
            // A quantity of 30 is past the minimum of 10, and mayoreo4 at 0 opens no fourth level,
            // so precio3 applies: 80 and 8 become 92.80 and 9.28.
            precios("92.80 9.28");
            cerrar();
        } finally {
            insertar("UPDATE ventaConf SET mayoreo = FALSE, mayoreoGlobal = FALSE, mayoreo1 = 0, mayoreo2 = 0,"
                    + " mayoreo3 = 0, mayoreo4 = 0 WHERE vco_id = 1");
        }
    }
}
