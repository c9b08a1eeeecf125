/*
 * Builds three MappedDataPointSets of five points each and runs MappedDataPointStat over them. It
 * logs the means and deviations without asserting, so the test fails only if an exception is
 * thrown.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SourceDataPoint;

import junit.framework.TestCase;

public class MappedDataPointStatTest extends TestCase {

    /**
     * Each row becomes one set and each column one position. The NaNs in the first row mean
     * columns 3 and 4 average over two values: 0.6 each, with deviation 0.
     */
    public float[][] values = {
        {0.5f, 0.7f, 0.9f, Float.NaN, Float.NaN},
        {0.7f, 0.8f, 0.6f, 0.6f, 0.6f},
        {0.7f, 0.8f, 0.9f, 0.6f, 0.6f}};

    public void testMappedDataPointStatTest() throws Exception {
        // All three sets share this one item.
        BinItem item = new BinItem("", "", (byte) 0, new Bin(""));
        MappedDataPointSet[] mdpss = new MappedDataPointSet[3];
        for (int i = 0; i < mdpss.length; i++) {
            SourceDataPoint[] sdp = new SourceDataPoint[values[i].length];
            for (int j = 0; j < values[i].length; j++) {
                sdp[j] = new SourceDataPoint(values[i][j], (byte) 0);
            }
            mdpss[i] = new MappedDataPointSet(sdp, item);
        }
        MappedDataPointStat mdps = new MappedDataPointStat(mdpss);
        double[] means = mdps.getMean();
        double[] stdDev = mdps.getStdDev();
        for (int j = 0; j < means.length; j++) {
            log("mean" + means[j] + " std dev" + stdDev[j]);
        }
    }

    /**
     * Discards the message, so the test prints nothing.
     */
    public void log(String l) {
    }
}
