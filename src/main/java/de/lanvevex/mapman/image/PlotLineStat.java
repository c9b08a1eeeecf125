/*
 * Builds three extra plot lines from a cluster's data plot lines: the mean at each position in
 * black, and the mean plus and minus one standard deviation in grey. The constructor collects each
 * line's mapped data point set, hands the sets to MappedDataPointStat, and narrows the resulting
 * doubles to floats.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.stat.MappedDataPointStat;

/**
 * The mean of the data plot lines of a cluster at each position, and the mean plus and minus one
 * standard deviation.
 */
public class PlotLineStat {

	private final ExtraPlotLine meanLine;

	private final ExtraPlotLine stdDevPos;

	private final ExtraPlotLine stdDevNeg;

	/** @param plotLines DataPlotLines */
	public PlotLineStat(PlotLine[] plotLines) {
		// Every element must be a DataPlotLine, or the cast throws ClassCastException.
		MappedDataPointSet[] sets = new MappedDataPointSet[plotLines.length];
		for (int index = 0; index < plotLines.length; index++)
			sets[index] = ((DataPlotLine) plotLines[index]).getMappedDataPointSet();
		MappedDataPointStat stat = new MappedDataPointStat(sets);
		double[] mean = stat.getMean(), stdDev = stat.getStdDev();
		// All three arrays take the length of the mean, and stdDev is read at the same indices.
		float[] meanValues = new float[mean.length], pos = new float[mean.length], neg = new float[mean.length];
		for (int index = 0; index < mean.length; index++) {
			meanValues[index] = (float) mean[index];
			// For a mean of 2.0 and a deviation of 0.5, the bands are 2.5 and 1.5.
			pos[index] = (float) (mean[index] + stdDev[index]);
			neg[index] = (float) (mean[index] - stdDev[index]);
		}
		meanLine = new ExtraPlotLine(meanValues, Color.BLACK);
		stdDevPos = new ExtraPlotLine(pos, Color.GRAY);
		stdDevNeg = new ExtraPlotLine(neg, Color.GRAY);
	}

	public PlotLine getMeanLine() {
		return meanLine;
	}

	public PlotLine getStdDevPos() {
		return stdDevPos;
	}

	public PlotLine getStdDevNeg() {
		return stdDevNeg;
	}
}
