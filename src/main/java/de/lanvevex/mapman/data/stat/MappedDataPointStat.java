/*
 * Computes, for each point position, the mean and population standard deviation of the values
 * across several MappedDataPointSets, skipping NaN values. Both arrays are filled once in the
 * constructor, and the getters return them.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SourceDataPoint;

import java.util.Arrays;

/**
 * Class that represents a statistical analysis of a group of
 * {@link MappedDataPointSet}s.
 *
 */
public class MappedDataPointStat {

    private double[] stdDev;
    private double[] mean;

    public MappedDataPointStat(MappedDataPointSet[] mdpss) {
        calculate(mdpss);
    }

    public double[] getMean() {
        return mean;
    }

    public double[] getStdDev() {
        return stdDev;
    }

    private void calculate(MappedDataPointSet[] mdpss) {
        // The number of positions comes from the first set. The array must therefore be non-empty,
        // and every set needs at least this many points, or indexing throws.
        int nodps = mdpss[0].getSourceDataPoints().length;
        stdDev = new double[nodps];
        Arrays.fill(stdDev, 0, nodps, 0.0);
        mean = new double[nodps];
        Arrays.fill(mean, 0, nodps, 0.0);
        int[] divideBy = new int[nodps];
        // Starts at the number of sets and drops by one for each NaN, so it ends as the count of
        // real values at each position.
        Arrays.fill(divideBy, 0, nodps, mdpss.length);
        
        for (int i = 0; i < mdpss.length; i++) {
            SourceDataPoint[] dps = mdpss[i].getSourceDataPoints();
            for (int j = 0; j < nodps; j++) {
                if (Float.isNaN(dps[j].getValue())){
                    divideBy[j]--;
                } else {
                    mean[j] += (double) dps[j].getValue();
                }
            }
        }
       
        // Example: values 0.5, 0.7 and 0.7 sum to 1.9, giving a mean of about 0.633. A position
        // where every value is NaN gets NaN.
        for (int j = 0; j < nodps; j++) {
            if (divideBy[j] > 0) {
                mean[j] = (double) mean[j] / (double) divideBy[j];
            } else {
                mean[j] = Double.NaN;
            }
        }

        // This second pass needs the finished means, so it cannot be merged with the summing loop.
        for (int i = 0; i < mdpss.length; i++) {
            SourceDataPoint[] dps = mdpss[i].getSourceDataPoints();
            for (int j = 0; j < nodps; j++) {
                if (!(Float.isNaN(dps[j].getValue()))) {
                    double temp = (double) dps[j].getValue() - mean[j];
                    stdDev[j] += temp * temp;
                }
            }
        }
        for (int j = 0; j < nodps; j++) {
            if (divideBy[j] > 0) {
                // Divides by n, not n - 1. Worked example: deviations of -0.133, 0.067 and 0.067
                // square to a sum of about 0.0267. Divided by 3 this gives 0.0089, whose square
                // root is about 0.094.
                stdDev[j] = Math.sqrt((double) stdDev[j] / (double) divideBy[j]);
            } else {
                stdDev[j] = Double.NaN;
            }
        }
    }
}
