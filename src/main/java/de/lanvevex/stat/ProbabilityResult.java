package de.lanvevex.stat;

/**
 * The p-value of one test; results sort by p-value, smallest first.
 */
public class ProbabilityResult implements Comparable<ProbabilityResult> {

	private Double pValue;

	public ProbabilityResult(Double pValue) {
		this.pValue = pValue;
	}

	public Double getPValue() {
		return pValue;
	}

	/** Replaces the p-value, for instance by a corrected one. */
	public void setPValue(Double pValue) {
		this.pValue = pValue;
	}

	public int compareTo(ProbabilityResult other) {
		return pValue.compareTo(other.pValue);
	}
}
