package de.lanvevex.stat;

import org.apache.commons.math3.special.Erf;

/**
 * The standard normal distribution.
 */
public class NormalDistribution {

	/** @return the one-sided tail beyond |z|, that is P(Z &lt; -|z|) */
	public static double approx(double z) {
		return 0.5 * Erf.erfc(Math.abs(z) / Math.sqrt(2.0));
	}
}
