package de.obvania.math.dist;

import org.apache.commons.math3.special.Gamma;

/**
 * The incomplete gamma function.
 */
public class GammaFunction {

	/** @return the regularized lower incomplete gamma function P(a, x) */
	public static double incompleteGammaP(double a, double x) {
		return Gamma.regularizedGammaP(a, x);
	}
}
