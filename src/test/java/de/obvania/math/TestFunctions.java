/*
 * Compares FisherTest and HyperGeometricTest against tabulated results, by relative error under
 * 0.1%, for tables built column-wise from the arrays a, b, c, d, and times repeated Fisher calls.
 */
package de.obvania.math;

import junit.framework.TestCase;

public class TestFunctions extends TestCase {
    /**
     * Index i across a, b, c, d forms one table; a[0..3] gives 2, 3, 6, 4.
     */
    final static int[] a = { 2, 10, 110, 110, 510, 510, 51 };
    final static int[] b = { 3, 6, 60, 205, 3005, 3005, 3005 };
    final static int[] c = { 6, 3, 30, 305, 200, 150, 150 };
    final static int[] d = { 4, 4, 40, 405, 1405, 1405, 14005 };

    final static double[] resu = { 0.6083916, 0.6500201911428216, 0.002408, 0.015904,
            0.0499003997015505, 0.0000015124818689951464, 0.006822593788039199 };

    /**
     * Holds four entries, so testHyper covers only the first four tables.
     */
    final static double[] hyperGresu = { 0.4265734265734278, 0.3367882622156435,
            0.0015092255834068537, 0.009162684294710441 };

    public void testFisher() {
        for (int i = 0; i < a.length; i++) {
            System.out.println("xx " + Functions.FisherTest(a[i], b[i], c[i], d[i]));
            System.out.println("R.project value " + resu[i] + "\n");
            assertTrue(Math.abs(Functions.FisherTest(a[i], b[i], c[i], d[i]) / resu[i] - 1) < 0.001);
        }
    }

    public void testHyper() {
        System.out.println("testing HyperG");
        for (int i = 0; i < hyperGresu.length; i++) {
            System.out.println("HH " + Functions.HyperGeometricTest(a[i], b[i], c[i], d[i]));
            System.out.println("R.project value " + hyperGresu[i] + "\n");
            assertTrue(Math.abs(Functions.HyperGeometricTest(a[i], b[i], c[i], d[i]) / hyperGresu[i] - 1) < 0.001);
        }
    }

    public void testFisherTime() {
        // This local b hides the field b; it holds the start time, and the elapsed milliseconds
        // are printed without any assertion.
        long b = System.currentTimeMillis();
        for (int i = 0; i < 3000; i++) {
            Functions.FisherTest(100, 300, 300, 22000);
        }
        System.out.println(System.currentTimeMillis() - b);
    }
}
