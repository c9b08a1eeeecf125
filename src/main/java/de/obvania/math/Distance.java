package de.obvania.math;

/**
 * 
 * interface for distance functions in the Distances class
 */

public interface Distance {

	/**
	 * NaN entries mark missing values. The Distances implementations may write NaN into both
	 * arrays.
	 */
	public double compute(double[] a, double[] b);
    
    public String getName();
}
