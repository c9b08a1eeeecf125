package de.lanvevex.stat.wilcox;

/**
 * A value to be ranked, with the group (0 or 1) it belongs to.
 */
public abstract class RankElement implements Comparable<RankElement> {

	public int elementOf;

	private double rank;

	public void setElementOf(int elementOf) {
		this.elementOf = elementOf;
	}

	public double getRank() {
		return rank;
	}

	void setRank(double rank) {
		this.rank = rank;
	}
}
