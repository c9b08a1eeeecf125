package de.lanvevex.mapman.data.stat;

import de.obvania.math.Functions;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.Vector;

/**
 * Performes chi square test on a bin set from a {@link MappingProvider}.
 *
 */
public class ChiSquareTest extends RankSum {

    /**
     * N is the number of non-NaN points overall, and Nf is the number passing the threshold filter
     * overall. Both are fixed when the test is built.
     */
    private int N, Nf;
    private int[] ns, nfs;
    private Bin[] bins;
    private static final Filter filterNaN = new Filter() {

        public boolean filter(SourceDataPoint dp) {
            return !Float.isNaN(dp.getValue());
        }
    };
    private SingleMappedDataProvider mappedDataProvider;

    public ChiSquareTest(SingleMappedDataProvider mappedDataProvider,
            final double threshold) {
        this.mappedDataProvider = mappedDataProvider;
        preCalculateChi(threshold);

    }

    /**
     * Runs the chi square test on all bins in the bin tree.
     * @param threshold
     * @return the results of all bins
     * @throws java.lang.Exception
     */
    public WilcoxonRankSumResult[] testAll(final double threshold)
            throws Exception {

        Vector<WilcoxonRankSumResult> wrsrv = new Vector<WilcoxonRankSumResult>();

        for (int i = 0; i < bins.length; i++) {
            wrsrv.add(testBin(bins[i], threshold));
        }

        WilcoxonRankSumResult[] wrsr = new WilcoxonRankSumResult[wrsrv.size()];
        wrsrv.copyInto(wrsr);
        return wrsr;
    }

    /**
     * Runs the chi square test for mapman values and a specific bin.
     *
     * @param bin
     * @param threshold
     * @return the chi square test result for the given bin, its direction
     *         and the number of data points of the bin.
     * @throws java.lang.Exception
     */
    protected WilcoxonRankSumResult testBin(Bin bin, final double threshold)
            throws Exception {
        if (bin == null) {
            return null;
        }

        Filter filterThres = new Filter() {

            public boolean filter(SourceDataPoint dp) {
                // The sign of the threshold picks the direction. With 1.0, values of 1.0 or more
                // pass; with -1.0, values of -1.0 or less pass. A threshold of 0 makes the factor
                // NaN, so no value passes.
                return (dp.getValue() * threshold / Math.abs(threshold) >= Math.abs(threshold));
            }
        };
                 
        // These counts form a 2x2 table: in bin and passing, in bin and not passing, outside the
        // bin and passing, outside the bin and not passing. For example, N=100, Nf=20, and a bin
        // with 10 values of which 4 pass gives 4, 6, 16, 74.
        int XtempN = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterThres);
        int ttempN = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterNaN);
        int xtempN = ttempN - XtempN;
        int XYtempN = Nf - XtempN;
        int xytempN = N - ttempN - Nf + XtempN;

        // A bin with no counted values gets p 1.0 and direction 1, so XtempN / ttempN is never
        // evaluated with ttempN 0. Otherwise the direction is -1 when the bin's passing share is
        // below the overall share.
        if (ttempN >=1)
        return new WilcoxonRankSumResult(bin, 
                Functions.chitest(XtempN, xtempN,XYtempN, xytempN),
                (float) Nf / N > (float) XtempN / ttempN ? -1 : 1, ttempN);
        else
            return new WilcoxonRankSumResult(bin, 1.0, 1, ttempN);        
    }

    /* Precalculates the total counts and the counts of every bin */
    private void preCalculateChi(final double threshold) {
        Filter filterThres = new Filter() {

            public boolean filter(SourceDataPoint dp) {
                return (dp.getValue() * threshold / Math.abs(threshold) >= Math.abs(threshold));
            }
        };
        // Precalculation runs only once per instance, so later threshold arguments do not change N
        // or Nf.
        if (ns != null) {
            return;
        }
        N = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterNaN);
        Nf = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterThres);
        bins = mappedDataProvider.getMappingProvider().getRootBin().getDescendants();
        ns = new int[bins.length];
        nfs = new int[bins.length];
        for (int i = 0; i < bins.length; i++) {
            ns[i] = mappedDataProvider.getNoOfUniqueMappedDataPoints(bins[i], filterNaN);
            nfs[i] = mappedDataProvider.getNoOfUniqueMappedDataPoints(bins[i], filterThres);
        }
    }
}
