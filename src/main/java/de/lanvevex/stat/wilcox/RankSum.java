package de.lanvevex.stat.wilcox;

import java.util.Arrays;

import de.lanvevex.stat.NormalDistribution;

/**
 * The Wilcoxon rank sum test of group 0 (n elements) against group 1 (m elements), by the normal
 * approximation with continuity and tie correction.
 */
public abstract class RankSum {

	protected RankElement[] rankedElements;

	/** The sum of t^3 - t over the groups of t tied values. */
	protected double tieCorrectionSum;

	/** Ranks the elements 1..N by value, tied values sharing their mean rank. */
	protected void calculateRanks(RankElement[] elements) {
		RankElement[] sorted = elements.clone();
		Arrays.sort(sorted);
		tieCorrectionSum = 0;
		for (int first = 0; first < sorted.length;) {
			int last = first;
			while (last + 1 < sorted.length && sorted[last + 1].compareTo(sorted[first]) == 0)
				last++;
			double rank = (first + last) / 2.0 + 1;
			for (int i = first; i <= last; i++)
				sorted[i].setRank(rank);
			double ties = last - first + 1;
			tieCorrectionSum += ties * ties * ties - ties;
			first = last + 1;
		}
	}

	/** @return the two-sided p-value of the rank sum of group 0 */
	protected double calculatePValue(double rankSum, int n, int m, double tieSum) {
		double w = rankSum - n * (n + 1) / 2.0;
		double z = w - n * (double) m / 2.0;
		double sigma = Math.sqrt(n * (double) m / 12.0 * ((n + m + 1) - tieSum / ((n + m) * (double) (n + m - 1))));
		if (sigma == 0)
			return 1.0;
		z = (z - Math.signum(z) * 0.5) / sigma;
		return Math.min(1.0, 2 * NormalDistribution.approx(z));
	}

	/** @return 1 if group 0 ranks above the middle, -1 else */
	protected int calculateDirection(double rankSum, int n, int m) {
		return rankSum >= n * (n + m + 1) / 2.0 ? 1 : -1;
	}
}
