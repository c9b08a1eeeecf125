package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.Vector;

/**
 * Computes the average of the mapped values of each bin.
 */
public class Average extends RankSum {

    /**
     * The bins are loaded once by prepare in the constructor and reused for every call.
     */
    private Bin[] bins;
    private SingleMappedDataProvider mappedDataProvider;

    public Average(SingleMappedDataProvider mappedDataProvider) {
        this.mappedDataProvider = mappedDataProvider;
        prepare();
    }

    /**
     * Computes the average for all bins with a non-empty bin code.
     * @return the results of all bins
     * @throws java.lang.Exception
     */
    public WilcoxonRankSumResult[] testAll() throws Exception {

        Vector<WilcoxonRankSumResult> wrsrv = new Vector<WilcoxonRankSumResult>();

        for (int i = 0; i < bins.length; i++) {
            // Bins with an empty code are skipped, and getBinCode must not return null here.
            if (!bins[i].getBinCode().equals("")) {
                wrsrv.add(testBin(bins[i]));
            }
        }
        WilcoxonRankSumResult[] wrsr = new WilcoxonRankSumResult[wrsrv.size()];
        wrsrv.copyInto(wrsr);
        return wrsr;
    }

    /**
     * Computes the average of the non-NaN mapped values of a specific bin.
     *
     * @param bin
     * @return the average, its sign and the number of data points of the bin,
     *         or null if the bin has no bin code.
     * @throws java.lang.Exception
     */
    protected WilcoxonRankSumResult testBin(Bin bin)
            throws Exception {
        if (bin.getBinCode() == null) {
            return null;
        }
        double av = 0.0;
        SingleMappedDataPoint[] dpar = mappedDataProvider.getDataPoints(
                bin.getBinCode(), 0);

        int num = 0;
        int i;
        // NaN values are left out of the sum and of num, but the loop index i still counts them.
        for (i = 0; i < dpar.length; i++) {
            if (!Float.isNaN(dpar[i].getValue())) {
                av += dpar[i].getValue();
                num++;
            }
        }
        System.out.println(bin + " kk" + av + " " + i + av / (double) i);
        // A bin whose values are all NaN gets average 0.0 and sign 0, which avoids dividing by
        // zero.
        if (num == 0) {
            return new WilcoxonRankSumResult(bin, 0.0, 0, num);
        }
        // The last argument is i, the count including NaN values. For example, values 1.0, NaN and
        // 3.0 give average 2.0 with count 3.
        return new WilcoxonRankSumResult(bin, av / (double) num, av >= 0.0 ? 1 : -1, i);
    }

    private void prepare() {
        if (bins != null) {
            return;
        }
        bins = mappedDataProvider.getMappingProvider().getRootBin().getDescendants();
    }
}
