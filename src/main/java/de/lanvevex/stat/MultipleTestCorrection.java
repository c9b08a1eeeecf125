package de.lanvevex.stat;

import java.util.Arrays;

/**
 * Corrections of the p-values of many tests for multiple testing. Each replaces the p-values of
 * the results in place; adjusted values are capped at 1.
 */
public class MultipleTestCorrection {

	/** p times the number of tests. */
	public static void correctByBonferroni(ProbabilityResult[] results) {
		for (ProbabilityResult result : results)
			result.setPValue(Math.min(1.0, result.getPValue() * results.length));
	}

	/** The false discovery rate of Benjamini and Hochberg. */
	public static void correctByBenjaminiHochberg(ProbabilityResult[] results) {
		stepUp(results, 1.0);
	}

	/** The false discovery rate of Benjamini and Yekutieli, for dependent tests: BH times the sum of 1/i. */
	public static void correctByBenjaminiYekutieli(ProbabilityResult[] results) {
		double factor = 0;
		for (int i = 1; i <= results.length; i++)
			factor += 1.0 / i;
		stepUp(results, factor);
	}

	/** The i-th smallest p becomes min over j >= i of p(j) * n / j * factor. */
	private static void stepUp(ProbabilityResult[] results, double factor) {
		ProbabilityResult[] sorted = results.clone();
		Arrays.sort(sorted);
		int n = sorted.length;
		double minimum = 1.0;
		for (int i = n - 1; i >= 0; i--) {
			minimum = Math.min(minimum, sorted[i].getPValue() * n / (i + 1) * factor);
			sorted[i].setPValue(minimum);
		}
	}
}
