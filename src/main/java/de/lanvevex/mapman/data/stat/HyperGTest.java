package de.lanvevex.mapman.data.stat;

import de.obvania.math.Functions;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.Vector;

/**
 * Performes Hypergeometric test on a bin set from a {@link MappingProvider}.
 *
 */
public class HyperGTest extends RankSum {

    /**
     * N is the number of non-NaN points overall and Nf the number passing the threshold. They are
     * computed once in the constructor.
     */
    private int N, Nf;
    private int[] ns;
    private Bin[] bins;
    private static final Filter filterNaN = new Filter() {

        public boolean filter(SourceDataPoint dp) {
            return !Float.isNaN(dp.getValue());
        }
    };
    private SingleMappedDataProvider mappedDataProvider;

    public HyperGTest(SingleMappedDataProvider mappedDataProvider,
            final double threshold) {
        this.mappedDataProvider = mappedDataProvider;
        preCalculateHyperG(threshold);

    }

    /**
     * Runs the Hyper geometric test on all bins in the bin tree.
     * @param threshold
     * @return the results of all bins with a non-empty bin code
     * @throws java.lang.Exception
     */
    public WilcoxonRankSumResult[] testAll(final double threshold)
            throws Exception {

        Vector<WilcoxonRankSumResult> wrsrv = new Vector<WilcoxonRankSumResult>();

        for (int i = 0; i < bins.length; i++) {
            if (!bins[i].getBinCode().equals("")) {
                wrsrv.add(testBin(bins[i], threshold));
            }
        }

        WilcoxonRankSumResult[] wrsr = new WilcoxonRankSumResult[wrsrv.size()];
        wrsrv.copyInto(wrsr);
        return wrsr;
    }

    /**
     * Runs the hyper geometric test for mapman values and a specific bin.
     *
     * @param bin
     * @param threshold
     * 
     * @return the hyper geometric test result for the given bin, its direction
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
                // Multiplying by the threshold's sign lets one comparison cover both directions:
                // threshold 2.0 keeps values of 2.0 or more, and -2.0 keeps values of -2.0 or
                // less. With a threshold of 0 or a NaN value, the result is false.
                return (dp.getValue() * threshold / Math.abs(threshold) >= Math.abs(threshold));
            }
        };
        int XtempN = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin,
                filterThres);
        int ttempN = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin,
                filterNaN);
        // These are the table cells passed to HyperGeometricTest. For example, N=200, Nf=30, and a
        // bin of 12 with 6 passing gives 6, 6, 24, 164.
        int xtempN = ttempN - XtempN;
        int XYtempN = Nf - XtempN;
        int xytempN = N - ttempN - Nf + XtempN;

        // Bins without counted values return p 1.0 and direction 1, and the share XtempN / ttempN
        // is only computed when ttempN is at least 1. Direction -1 means the bin passes less often
        // than the whole set.
        if (ttempN >= 1) {
            return new WilcoxonRankSumResult(bin,
                    Functions.HyperGeometricTest(XtempN, xtempN, XYtempN, xytempN),
                    (float) Nf / N > (float) XtempN / ttempN ? -1 : 1, ttempN);
        } else {
            return new WilcoxonRankSumResult(bin, 1.0, 1, ttempN);
        }
    }

    /* Precalculates the total counts */
    private void preCalculateHyperG(final double threshold) {
        Filter filterThres = new Filter() {

            public boolean filter(SourceDataPoint dp) {
                return (dp.getValue() * threshold / Math.abs(threshold) >= Math.abs(threshold));
            }
        };
        // The counts are computed once; a later threshold passed to testAll only affects the
        // per-bin filter.
        if (ns != null) {
            return;
        }
        N = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterNaN);
        Nf = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterThres);
        bins = mappedDataProvider.getMappingProvider().getRootBin().getDescendants();
        ns = new int[bins.length];
    }
}
