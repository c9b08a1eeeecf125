/*
 * Computes special functions by closed-form approximations: a Lanczos log-gamma, an inverse
 * standard normal distribution function built from three rational approximations that all go
 * through rat_eval, and a chi-square upper tail handed to GammaFunction. The coefficient tables
 * are static and shared by the static methods; no instance state or call order is involved.
 */
package de.obvania.math.dist;

public class Distributions
{
	/**
	 * Index 0 is the constant term; entries 1 to 8 are each divided by x+k in lngamma_lanczos.
	 */
	private static final double lanczos_7_c[] = {
		  0.99999999999980993, 676.5203681218851, -1259.1392167224028,
		  771.32342877765313, -176.61502916214059, 12.507343278686905,
		  -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7
		      };
	private static final double LogRootTwoPi_ = 0.9189385332046728;
	private static final double M_E = 2.71828182845904523536;
	/**
	 * Numerator coefficients in ascending powers for small, with smallb as the denominator;
	 * taila/tailb and intera/interb use the same layout.
	 */
	static final double smalla[] = {
					3.3871328727963666080e0,
					1.3314166789178437745e+2,
					1.9715909503065514427e+3,
					1.3731693765509461125e+4,
					4.5921953931549871457e+4,
					6.7265770927008700853e+4,
					3.3430575583588128105e+4,
					2.5090809287301226727e+3,
				    };
	static double smallb[] = {
					1.0,
					4.2313330701600911252e+1,
					6.8718700749205790830e+2,
					5.3941960214247511077e+3,
					2.1213794301586595867e+4,
					3.9307895800092710610e+4,
					2.8729085735721942674e+4,
					5.2264952788528545610e+3,
				    };
	static final double taila[] = {
					6.65790464350110377720e+0,
					5.46378491116411436990e+0,
					1.78482653991729133580e+0,
					2.96560571828504891230e-1,
					2.65321895265761230930e-2,
					1.24266094738807843860e-3,
					2.71155556874348757815e-5,
					2.01033439929228813265e-7,
				    };
	static double tailb[] = {
					1.0,
					5.99832206555887937690e-1,
					1.36929880922735805310e-1,
					1.48753612908506148525e-2,
					7.86869131145613259100e-4,
					1.84631831751005468180e-5,
					1.42151175831644588870e-7,
					2.04426310338993978564e-15,
				    };

	static final double intera[] = {
					1.42343711074968357734e0,
					4.63033784615654529590e0,
					5.76949722146069140550e0,
					3.64784832476320460504e0,
					1.27045825245236838258e0,
					2.41780725177450611770e-1,
					2.27238449892691845833e-2,
					7.74545014278341407640e-4,
				    };
	static final double interb[] = {
					1.0,
					2.05319162663775882187e0,
					1.67638483018380384940e0,
					6.89767334985100004550e-1,
					1.48103976427480074590e-1,
					1.51986665636164571966e-2,
					5.47593808499534494600e-4,
					1.05075007164441684324e-9,
				    };

	/**
	* Lanczos approximation of the natural logarithm of Γ(x).
	*/
	public static double lngamma_lanczos( double x )
	{
		x -= 1.0;
		double Ag = lanczos_7_c[0];
		for ( int k = 1; k <= 8; k++ ) {
			Ag += lanczos_7_c[k] / ( x + k );
		}
		// With t = x+7.5 after the shift, term1 plus the -7 below equals (x+0.5)*ln(t) - t, so the
		// result is (x+0.5)*ln(t) - t + ln(sqrt(2*pi)) + ln(Ag).
		double term1 = (x+0.5)*Math.log((x+7.5)/M_E);
		double term2 = LogRootTwoPi_ + Math.log(Ag);
		return term1 + (term2 - 7.0);
	}
	static double rat_eval(double a[], int na, double b[], int nb, double x)
	{
		double u, v, r;

		// Horner evaluation of both polynomials with coefficients in ascending order; for a = {1,
		// 2} and x = 3, u = 1 + 2*3 = 7.
		u = a[na-1];
		for (int i = na - 1; i > 0; i--) {
			u = x * u + a[i - 1];
		}

		v = b[nb-1];
		for (int j = nb - 1; j > 0; j--) {
			v = x * v + b[j - 1];
		}

		r = u / v;

		return r;
	}
	// rational approximation for the central region |q| <= 0.425
	public static double small(double q)
	{
		double r, x;

		// 0.180625 is 0.425 squared, so r falls from 0.180625 at q = 0 to 0 at the edge of the
		// central region.
		r = .180625 - q * q;

		x = q * rat_eval(smalla, 8, smallb, 8, r);

		return x;
	}

	static double intermediate(double r)
	{
		double x;

		x = rat_eval(intera, 8, interb, 8, r - 1.6);

		return x;
	}

	static double tail(double r)
	{
		double x;

		x = rat_eval(taila, 8, tailb, 8, r - 5.0);

		return x;
	}

	// inverse of the standard normal cumulative distribution function
	public static double getInvCDF(double P)
	{
		double dP = P - 0.5;

		// the boundary case
		if (P == 1)
			return Double.POSITIVE_INFINITY;

		if (P == 0)
			return Double.NEGATIVE_INFINITY;

		// the most common case
		if (Math.abs(dP) <= 0.425) {
			double x = small(dP);
			return x;
		}

		//less common cases
		double pp = (dP < 0) ? P : 1.0 - P;

		// pp is the smaller tail probability; for P = 0.975, dP = 0.475, pp = 0.025 and r is about
		// 1.92, so intermediate is used and the sign is restored below.
		double r = Math.sqrt(-Math.log(pp));
		double x;

		if (r <= 5) {
			x = intermediate(r);
		} else {
			x = tail(r);
		}

		if (P < 0.5)
			return -x;
		else
			return x;
	}

	// upper tail probability of the chi-square distribution
	public static double chisq(double x, double nu)
	{
		return 1.0 - GammaFunction.incompleteGammaP(nu / 2.0, x / 2.0);
	}
}
