/*
 * Runs a Wilcoxon rank sum test for every bin of a single mapped data set, comparing the data
 * points of each bin against all other data points. The constructor ranks all non-NaN source
 * values once, through the inherited ranking routine. testBin then reuses those ranks for each bin
 * and only relabels which elements belong to the bin. The public testAll methods walk the bin tree
 * from the root and collect one result for each bin whose two groups are both non-empty. One
 * variant also flags the results whose bins appear in an annotated image.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.stat.wilcox.RankElement;
import de.lanvevex.stat.wilcox.RankElementFloat;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Class with a routine to perform a Wilcoxon rank sum test for a MappedDataProvider (a single array). Each Bin is tested against
 *  all other data points.
 */
public class WilcoxonRankSum extends RankSum {

	/**
	 * Maps each source data point with a non-NaN value to its rank element, so testBin can find
	 * the element for a mapped point without searching.
	 */
	HashMap<SourceDataPoint, RankElementFloat> rankedElementsHash;
	private SingleMappedDataProvider mappedDataProvider;

	public WilcoxonRankSum(SingleMappedDataProvider mappedDataProvider) {
		this.mappedDataProvider = mappedDataProvider;
		// Ranks are computed here once, so every later testBin call only sums existing ranks.
		this.preCalculateRankSums();
	}

	public WilcoxonRankSumResult[] testAll(AnnotatedImageVector annotatedImageVector) throws Exception {
		Vector<WilcoxonRankSumResult> rankSumResultVector = new Vector<WilcoxonRankSumResult>();
		this.testAll(mappedDataProvider.getMappingProvider().getRootBin(), rankSumResultVector);
		WilcoxonRankSumResult[] wilcoxonRankSumResults = new WilcoxonRankSumResult[rankSumResultVector.size()];
		// Copies the collected results into an array in the depth-first order in which the bins
		// were visited.
		rankSumResultVector.copyInto(wilcoxonRankSumResults);
		for (int i=0; i<wilcoxonRankSumResults.length;i++){
			// Marks a result visible when its bin code equals the code of a Bin built from any
			// image area identifier; results with no matching area stay invisible.
			for (int j=0; j<annotatedImageVector.length(); j++){
				//hack: should check for equal bins; if so, set visible marker
				if (wilcoxonRankSumResults[i].getBin().getBinCode().equals(
						new Bin(annotatedImageVector.annotatedImageAreaAt(j).identifier,"").getBinCode())){
					wilcoxonRankSumResults[i].setVisible();				
				}
			}
		}
		
		return wilcoxonRankSumResults;
	}

	public WilcoxonRankSumResult[] testAll() throws Exception {
		Vector<WilcoxonRankSumResult> rankSumResultVector = new Vector<WilcoxonRankSumResult>();
		this.testAll(mappedDataProvider.getMappingProvider().getRootBin(), rankSumResultVector);
		WilcoxonRankSumResult[] wilcoxonRankSumResults = new WilcoxonRankSumResult[rankSumResultVector.size()];
		rankSumResultVector.copyInto(wilcoxonRankSumResults);
		return wilcoxonRankSumResults;
	}

	/**
	 * Pre-order depth-first walk: each child is tested before its own subtree, and the starting
	 * bin itself is never tested.
	 */
	private void testAll(Bin bin, Vector<WilcoxonRankSumResult> rankSumResultVector) throws Exception {
		Bin[] children = bin.getChildren();
		for (int i = 0; i < children.length; i++) {
			WilcoxonRankSumResult result = this.testBin(children[i]);
			if (result != null) {
				rankSumResultVector.add(result);
			}
			testAll(children[i], rankSumResultVector);
		}
	}

	/**
	 * testBin rewrites the group flag of the shared ranked elements, so calls must run one at a
	 * time and in full.
	 */
	protected WilcoxonRankSumResult testBin(Bin bin) throws Exception {
		if (bin == null) {
			return null;
		}
		double rankSum = 0.0;
		double testRankSum = 0.0;
		int n = 0; //number of elements of hypothesis
		int m = 0; //number of elements of test
		SingleMappedDataPoint[] mappedDataPoints = mappedDataProvider.getDataPoints(bin.getBinCode(), 0);
		for (int i = 0; i < rankedElements.length; i++) {
			// Every element is reset to the other group first, so group flags left over from the
			// previous bin do not leak into this one.
			rankedElements[i].setElementOf(1); // set all to test group
		}
		for (int i = 0; i < mappedDataPoints.length; i++) {
			// Points with a NaN value were never hashed and are skipped here, so they count in
			// neither group; a point listed twice is still counted once.
			RankElement rankElement = rankedElementsHash.get(mappedDataPoints[i].getSourceDataPoint());
			if (rankElement != null) {
				rankElement.setElementOf(0);
			}
		}
		// Example: with ranks 1 to 5 and a bin holding the points ranked 2 and 4, rankSum is 6
		// with n = 2, and the other ranks give m = 3.
		for (int i = 0; i < rankedElements.length; i++) {
			if (rankedElements[i].elementOf == 0) {
				rankSum += rankedElements[i].getRank();
				n++;
			} else {
				testRankSum += rankedElements[i].getRank();
				m++;
			}
		}
		// A test needs at least one element on each side, so a bin with no data, or one holding
		// every ranked element, yields no result.
		if (n < 1) {
			return null;
		}
		if (m < 1) {
			return null;
		}
		return new WilcoxonRankSumResult(bin, this.calculatePValue(rankSum, n, m, this.tieCorrectionSum), this.calculateDirection(rankSum, n, m), n);

	}

	/**
	  * Estimates the rankelements already, for faster p-value calculations for Bins.
	  */
	private void preCalculateRankSums() {
		// Skips the ranking when the inherited rankedElements array is already set.
		if (this.rankedElements != null){
			return;
		}
		DataProvider dataProvider = this.mappedDataProvider.getDataProvider();
		this.rankedElementsHash = new HashMap<SourceDataPoint, RankElementFloat>();
		Iterator<SourceDataPoint> sourceDataPointIterator = dataProvider.getSourceDataPoints();
		while (sourceDataPointIterator.hasNext()) {
			SourceDataPoint sourceDataPoint = sourceDataPointIterator.next();
			if (!Float.isNaN(sourceDataPoint.getValue())) {
				rankedElementsHash.put(sourceDataPoint, new RankElementFloat(sourceDataPoint.getValue(), 1));
			}
		}
		// The array order follows the hash iteration and has no meaning of its own; calculateRanks
		// assigns ranks by value.
		this.rankedElements = new RankElement[this.rankedElementsHash.size()];
		int counter=0;
		Iterator<RankElementFloat> iter = rankedElementsHash.values().iterator();
		while (iter.hasNext()){
			RankElementFloat re = iter.next();
			this.rankedElements[counter++] = re; 
		}
		this.calculateRanks(this.rankedElements);
	}

}
