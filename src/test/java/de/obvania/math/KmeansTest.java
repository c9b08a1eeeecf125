/*
 * Runs k-means with 3 clusters, at most 40 iterations and one run over 50000 random 20-dimensional
 * rows; passes when compute throws nothing.
 */
package de.obvania.math;

import junit.framework.TestCase;

public class KmeansTest extends TestCase {

    public void testClustering() throws Exception {
        // fabricate data
        final int size = 50000;
        final double[][] aData = new double[size][];

        for (int i = 0; i < size; i++) {
            aData[i] = new double[20];
            for (int j = 0; j < 20; j++) {
                aData[i][j] = Math.random() * 100 + 15;
            }
        }
        Kmeans kmeans = new Kmeans(3, 40, 1, aData);
        kmeans.compute();
    }
}
