/*
 * Checks Variacion.sinRepetir for n = 5 and every k from 1 to 5. Each row must hold k distinct
 * indices from 0 to 4, and the rows must be C(5, k) different sets.
 */
package jalralio.sutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

public class VariacionTest {

    /** Para cada k salen los C(n, k) conjuntos de k indices distintos de 0 a n-1, sin repetir. */
    @Test
    public void todosLosConjuntosDeIndicesDistintos() {
        int n = 5;
        // Binomial coefficients for n = 5, indexed by k. Index 0 is not used because k starts at
        // 1.
        int[] combinaciones = {1, 5, 10, 10, 5, 1};
        for (int k = 1; k <= n; k++) {
            int[][] pos = Variacion.sinRepetir(n, k);
            Set<Set<Integer>> conjuntos = new HashSet<>();
            for (int[] p : pos) {
                Set<Integer> s = new TreeSet<>();
                for (int i : p) {
                    assertTrue(i >= 0 && i < n);
                    s.add(i);
                }
                // A set of size k shows that no index repeats within a row.
                assertEquals(k, s.size());
                conjuntos.add(s);
            }
            assertEquals(combinaciones[k], pos.length);
            // Comparing the set count with the row count shows that no two rows are the same
            // indices in another order.
            assertEquals(combinaciones[k], conjuntos.size());
        }
    }
}
