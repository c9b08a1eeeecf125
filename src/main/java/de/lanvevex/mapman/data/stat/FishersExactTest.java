package de.lanvevex.mapman.data.stat;

import de.obvania.math.Functions;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.Vector;

/**
 * Performs the Fisher's exact test on a bin set from a {@link MappingProvider}.
 *
 */
public class FishersExactTest extends RankSum {

    /**
     * N counts all non-NaN points and Nf counts those passing the threshold. Both are fixed by the
     * threshold given to the constructor.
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

    public FishersExactTest(SingleMappedDataProvider mappedDataProvider,
            final double threshold) {
        this.mappedDataProvider = mappedDataProvider;
        preCalculateFisher(threshold);

    }

    /**
     * Runs the fisher's test on all bins in the bin tree.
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
     * Test for mapman values and a specific bin.
     *
     * @param bin
     * @param threshold
     * 
     * @return a pair of the Fishers exact test result for the given bin and the
     *         actual bin name (bin code), and a count
     *         @throws java.lang.Exception
     */
    protected WilcoxonRankSumResult testBin(Bin bin, final double threshold)
            throws Exception {
        if (bin == null) {
            return null;
        }

        Filter filterThres = new Filter() {

            public boolean filter(SourceDataPoint dp) {
                // A positive threshold selects values at or above it, and a negative one selects
                // values at or below it. NaN values and a threshold of 0 let nothing pass.
                return (dp.getValue() * threshold / Math.abs(threshold) >= Math.abs(threshold));
            }
        };
        int XtempN = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin,
                filterThres);
        int ttempN = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin,
                filterNaN);
        // The four cells are: passing in bin, not passing in bin, passing outside the bin, and not
        // passing outside the bin. For example, N=50, Nf=10, and a bin of 5 with 2 passing gives
        // 2, 3, 8, 37.
        int xtempN = ttempN - XtempN;
        int XYtempN = Nf - XtempN;
        int xytempN = N - ttempN - Nf + XtempN;

        // An empty bin returns p 1.0 and direction 1 without running the test. This also keeps
        // ttempN from being a divisor of zero. Direction -1 marks a bin whose passing share is
        // below the overall share.
        if (ttempN >= 1) {
            return new WilcoxonRankSumResult(bin,
                    Functions.FisherTest(XtempN, xtempN, XYtempN, xytempN),
                    (float) Nf / N > (float) XtempN / ttempN ? -1 : 1, ttempN);
        } else {
            return new WilcoxonRankSumResult(bin, 1.0, 1, ttempN);
        }
    }

    /* Precalculates the total counts */
    private void preCalculateFisher(final double threshold) {
        Filter filterThres = new Filter() {

            public boolean filter(SourceDataPoint dp) {
                return (dp.getValue() * threshold / Math.abs(threshold) >= Math.abs(threshold));
            }
        };
        // Later calls return at once, so the counts reflect the first threshold only.
        if (ns != null) {
            return;
        }
        N = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterNaN);
        Nf = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterThres);
        bins = mappedDataProvider.getMappingProvider().getRootBin().getDescendants();
        ns = new int[bins.length];
    }
}
