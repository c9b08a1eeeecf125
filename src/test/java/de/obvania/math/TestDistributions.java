/*
 * Checks Distributions against tabulated reference values: lngamma_lanczos and chisq with one
 * degree of freedom by absolute error under 1e-6, and getInvCDF by a round trip through
 * NormalDistribution.approx with relative error under 1e-4. Most tests print their inputs and
 * results before asserting.
 */
package de.obvania.math;

import de.obvania.math.dist.Distributions;
import de.lanvevex.stat.NormalDistribution;

import java.util.Random;

import junit.framework.TestCase;

public class TestDistributions extends TestCase {
    /**
     * Each value is treated as a two-sided probability and halved before inversion.
     */
    final static double[] testProbabilityValues = { 1.0, 0.99, 0.98, 0.5, 0.05, 0.01, 0.001, 0.00001 };

    final static double[] testZValues = { 6.0, 5.0, 4.0, 3.0, 2.0, 1.0, 0.5, 0.25, -0.1, -0.01, 0.0 };
    final static double[] testchi = { 1.0, 4.0, 7.0, 9.0, 8.64990449344409, 4.87542035428144,
            4.90507583903937, 10.971846398568, 1.23035222793722, 6.31253476129619, 14.3978617761237,
            4.3773795075424, 0.0537329201811148, 2.69830078017536, 2.47584841108174,
            9.14078834692516, 6.16130438632984, 6.1692144116056, 57.1706293645634, 16.8714220281081,
            27.8982493061869, 6.16120257276683, 15.7979355843239, 28.0360742094389, 57.0 };
    final static double[] testchires = { 0.3173105, 0.04550026, 0.008150972, 0.002699796,
            3.27078501294039e-03, 2.72418051359536e-02, 2.67778757630636e-02, 9.25065439101116e-04,
            0.267338549063468, 11.9887319562535e-3, 1.47970233273122e-4, 3.64189474871751e-02,
            8.16690542034946e-01, 1.00455258604642e-01, 1.15607046652995e-01, 2.49973372850568e-03,
            1.30574884368495e-02, 1.29992320441576e-02, 3.99594317105299e-14, 3.99993063304041e-05,
            1.27865407121874e-07, 1.30582400285398e-02, 7.04793665462322e-05, 1.19074899439453e-07,
            4.358119e-14 };

    /**
     * Paired by index with lngammaxx; e.g. lngamma of 4 is ln(3!)=ln 6≈1.7917595.
     */
    final static double[] testxx = { 1.0, 2.0, 3.0, 4, 5, 5.6, 7, 8, 9, 10, 101.2, 201.223213,
            34.1, 8.91, 7.81, 5678 };
    final static double[] lngammaxx = { 0.0, 0.0, 0.6931472, 1.7917595, 3.1780538, 4.1199135,
            6.5792512, 8.5251614, 10.6046029, 12.8018275, 364.6616068, 864.4153223, 85.4057744,
            10.412423, 8.144613, 43401.240702 };

    public void testGamma() {
        for (int i = 0; i < testxx.length; i++) {
            System.out.println("xx " + testxx[i]);
            System.out.println("lnG " + Distributions.lngamma_lanczos(testxx[i]));
            System.out.println("R.project value " + lngammaxx[i]);
            assertTrue(Math.abs(lngammaxx[i] - Distributions.lngamma_lanczos(testxx[i])) < 0.000001);
        }

    }

    /**
     * For each p, getInvCDF(p/2) is fed back to approx and doubled; the result must match p within
     * a relative 1e-4.
     */
    public void testZversusInverseZ() throws Exception {
        for (int i = 0; i < testProbabilityValues.length; i++) {
            System.out.println("p " + testProbabilityValues[i]);
            System.out.println("z " + Distributions.getInvCDF(testProbabilityValues[i] / 2));
            System.out.println("invback "
                    + 2 * NormalDistribution.approx(Distributions.getInvCDF(testProbabilityValues[i] / 2)));
            assertTrue(Math.abs((testProbabilityValues[i])
                    / (2 * NormalDistribution
                            .approx(Distributions.getInvCDF(testProbabilityValues[i] / 2))) - 1) < 0.0001);
        }

    }

    public void testZversusInverseRandom() throws Exception {
        // The fixed seed gives the same 200 draws, each in [0, 0.1), on every run.
        Random r = new Random(1234);

        for (int i = 0; i < 200; i++) {
            double dbl = r.nextDouble() / 10;
            System.out.println("p " + dbl);
            System.out.println("z " + Distributions.getInvCDF(dbl / 2));
            System.out.println("invback " + 2 * NormalDistribution.approx(Distributions.getInvCDF(dbl / 2))
                    + "\n");
            assertTrue(Math.abs((dbl)
                    / (2 * NormalDistribution.approx(Distributions.getInvCDF(dbl / 2))) - 1) < 0.0001);
        }

    }

    /**
     * Prints doubled approx values for the listed z scores and asserts nothing.
     */
    public void testZonly() throws Exception {
        for (int i = 0; i < testZValues.length; i++) {
            System.out.println("z " + testZValues[i]);
            System.out.println("p " + (2 * NormalDistribution.approx(testZValues[i])));
        }

    }

    /**
     * testchi and testchires are paired by index; e.g. a chi-square of 1.0 with one degree of
     * freedom maps to 0.3173105.
     */
    public void testChisquare() {
        System.out.println("testing chiSquare");
        for (int i = 0; i < testchi.length; i++) {
            System.out.println("Chi value " + testchi[i]);
            System.out.println("pvale " + Distributions.chisq(testchi[i], 1));
            System.out.println("R.project value " + testchires[i]);
            assertTrue(Math.abs(testchires[i] - Distributions.chisq(testchi[i], 1)) < 0.000001);
        }
        System.out.println("ok");

    }
}
