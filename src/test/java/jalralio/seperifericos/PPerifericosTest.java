/*
 * Cuts a scale barcode into its key and its weight-or-amount field the way the capture code does,
 * and checks two formats that differ in which field comes first, plus an empty format that stays
 * inactive.
 */
package jalralio.seperifericos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import jalralio.seperifericos.PPerifericos.CodigoBascula;

public class PPerifericosTest {

    /** Clave y campo de peso o importe de un codigo, cortados como en PCotizacion.buscarArticulo. */
    static String[] cortar(CodigoBascula cb, String clave) {
        // The offset is 2 when getInicio is 10 or more, and 1 otherwise; the first code in the
        // test cuts from index 2, the second from index 1.
        int pos = cb.getInicio() < 10 ? 1 : 2;
        // For example, with 2PPPPPCCCCCCV the weight comes first: cla = 1 + 5 = 6 and pi = 1,
        // giving 123456 and 01250.
        int cla = cb.getAntecede() ? pos : pos + cb.getPosPI();
        int pi = cb.getAntecede() ? pos + cb.getPosCla() : pos;
        return new String[]{clave.substring(cla, cla + cb.getPosCla()), clave.substring(pi, pi + cb.getPosPI())};
    }

    @Test
    public void formatosDeCodigoDeBascula() {
        assertArrayEquals(new String[]{"12345", "01500"}, cortar(new CodigoBascula("20CCCCCPPPPPV"), "2012345015007"));
        assertArrayEquals(new String[]{"123456", "01250"}, cortar(new CodigoBascula("2PPPPPCCCCCCV"), "2012501234567"));
        assertFalse(new CodigoBascula("").getActivo());
    }
}
