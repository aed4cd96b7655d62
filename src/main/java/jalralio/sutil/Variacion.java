/*
 * Enumerates the k-element combinations of the indices 0 to n-1 in lexicographic order, advancing
 * one int array in place.
 */
package jalralio.sutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Combinaciones de indices.
 */
public final class Variacion {

    private Variacion() {
    }

    /**
     * Cada conjunto de k indices distintos de 0 a n-1, una vez y en orden creciente. Por ejemplo,
     * n = 4 y k = 2 dan {0,1} {0,2} {0,3} {1,2} {1,3} {2,3}.
     */
    public static int[][] sinRepetir(int n, int k) {
        List<int[]> lista = new ArrayList<>();
        int[] c = new int[k];
        for (int i = 0; i < k; i++) {
            c[i] = i;
        }
        while (true) {
            // A copy is stored because c keeps changing. With k = 0 the result is a single empty
            // array.
            lista.add(c.clone());
            // El ultimo indice que aun puede avanzar; los que le siguen quedan justo detras de el
            int i = k - 1;
            // Index i is at its maximum when it equals n-k+i. From {0,3} with n = 4 and k = 2,
            // c[1] is at its maximum, so i drops to 0; c[0] becomes 1 and c[1] becomes 2, giving
            // {1,2}.
            while (i >= 0 && c[i] == n - k + i) {
                i--;
            }
            // When no index can advance, {n-k, ..., n-1} was the last combination added.
            if (i < 0) {
                return lista.toArray(new int[0][]);
            }
            c[i]++;
            for (int j = i + 1; j < k; j++) {
                c[j] = c[j - 1] + 1;
            }
        }
    }
}
