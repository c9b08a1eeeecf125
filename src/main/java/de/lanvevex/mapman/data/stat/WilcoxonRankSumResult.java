package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.stat.ProbabilityResult;

/**
 * Data class for a ProbabilityResult of a WilcoxonRankSum test.
 */
public class WilcoxonRankSumResult extends ProbabilityResult {
	private Bin bin;
	/**
	 * The size n of the bin group handed over by the test.
	 */
	private Integer elements; //number of elements with data in this bin (number of elements of n-group)
	private boolean visible=false;
	private int direction;

	/**
	 * value is kept as the probability of this result. Direction and elements are stored as
	 * passed.
	 */
	public WilcoxonRankSumResult(Bin bin, double value, int direction, int elements) {
		super(new Double(value));
		this.bin = bin;
		this.direction=direction;
		this.elements = new Integer(elements);
	}

	public int getDirection(){
		return this.direction;
	}
	
	/**
	 * Bin which is tested
	 */
	public Bin getBin() {
		return this.bin;
	}

	/**
	 * return number of Elements within the Bin
	 */
	public Integer getElementCount() {
		return this.elements;
	}

	/**
	 * Mark result as visible
	 */
	public void setVisible(){
		this.visible=true;
	}
	public boolean isVisible(){
		return this.visible;
	}
	
}
