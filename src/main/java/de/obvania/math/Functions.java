/*
 * Statistics for a 2×2 contingency table with first row a, b and second row c, d: a
 * Yates-corrected chi-square test, a one-sided hypergeometric tail test and a two-sided Fisher
 * exact test. HyperGeometricTest and FisherTest map the table to x=a, m=a+c, n=b+d, k=a+b and sum
 * table probabilities from hypergeometric, which works in log space through lnchoose and
 * Distributions.lngamma_lanczos.
 */
package de.obvania.math;

import de.obvania.math.dist.Distributions;

public class Functions {
    /**
     * computes chitest of a 2_2 contingency table
     */
    public static double chitest(int a, int b, int c, int d) {
        double ab = (double) (a + b);
        double ac = (double) (a + c);
        double bd = (double) (b + d);
        double cd = (double) (c + d);
        double n = (double) (ab + cd);

        // A zero row sum would make the denominator below zero, so that case returns 1.0 before
        // the cell-size check.
        if (ab == 0 || cd == 0) {
            return 1.0;
        }
        if (a < 3 || b < 3 || c < 3 || d < 3) {
            return Double.NaN;
        } else {
            double t1 = Math.abs((double) a * d - (double) c * b) - n / 2.0;
            // Example a=10, b=3, c=3, d=10: n=26, t1=|100-9|-13=78, yates=26*78*78/13^4≈5.54, then
            // passed to chisq with one degree of freedom.
            double yates = n * t1 * t1 / (ab * ac * bd * cd);
            return (Distributions.chisq(yates, 1.0));
        }
    }

    static double choosea(double n, double k) {
        double j, result;
        result = 1.0;
        j = 1.0;

        if (k > n || k < 0) {
            return 0;
        }

        // Uses C(n,k)=C(n,n-k) so the loop runs min(k, n-k) times.
        if (n - k < k) {
            k = n - k;
        }
        // Dividing after each multiply keeps the partial result equal to C(n, j); e.g.
        // choosea(5,2): 5/1=5, then 5*4/2=10.
        while (j <= k) {
            result *= n--;
            result /= j++;
        }
        return result;
    }

    /** Log of binomial coefficient.
     * the binomial coefficient is n choose k
     * or n!/(k!(n-k)!)
     */
    public static double lnchoose(double n, double k) {
        if (k > n || k < 0) {
            return 0;
        }
        return Distributions.lngamma_lanczos(n + 1.0) - Distributions.lngamma_lanczos(k + 1.0)
                - Distributions.lngamma_lanczos(n - k + 1.0);
    }

    /** probability density function (PDF) of the hypergeometric distribution
     *
     * @param x number of successes
     * @param m number of successes in population
     * @param n number of failures in population
     * @param k number of draws, without replacement
     */
    public static double hypergeometric(int x, int m, int n, int k) throws NumberFormatException {
        // Prints the arguments before throwing.
        if (!(m > 0 && n > 0 && k >= 0 && k <= (m + n)) || x > k) {
            System.out.println(x + "  m" + m + " n" + n + " k" + k);
            throw (new NumberFormatException());
        }
        // Example x=1, m=2, n=2, k=2: exp(ln2+ln2-ln6)=4/6≈0.667.
        return (Math.exp(lnchoose(m, x) + lnchoose(n, k - x) - lnchoose(m + n, k)));
    }

    public static double HyperGeometricTest(int a, int b, int c, int d) throws NumberFormatException {
        int x, m, n, k;
        double sump, sumq;
        int minmax, i;

        if (a < 0 || b < 0 || c < 0 || d < 0) {
            throw (new NumberFormatException());
        }

        // Special cases
        if (a == 0 && c == 0) {
            // Here m=0, which hypergeometric rejects, so the zero column returns 1.0 early.
            return 1.0;
        }
        // Likewise n=0 would make hypergeometric throw.
        if (b == 0 && d == 0) {
            return 1.0;
        }

        x = a;
        m = a + c;
        n = b + d;
        k = a + b;

        minmax = Math.min(k, m);

        sump = 0.0;
        for (i = x; i <= minmax; i++) {
            sump += hypergeometric(i, m, n, k);
        }
        sumq = 0.0;
        for (i = Math.max(0, k - n); i <= x; i++) {
            sumq += hypergeometric(i, m, n, k);
        }
        // Returns the smaller of the upper tail P(X≥x) and the lower tail P(X≤x).
        return (Math.min(sump, sumq));
    }

    public static double FisherTest(int a, int b, int c, int d) throws NumberFormatException {
        int i, x, m, n, k, lo, hi;
        // ptd_p widens the cut-off by a relative 1e-9, so tables whose probability equals the
        // observed one up to rounding are still counted.
        double sum, ptd, ptd_p = 1.000000001;

        if (a < 0 || b < 0 || c < 0 || d < 0) {
            throw (new NumberFormatException());
        }

        if (a == 0 && c == 0) {
            return 1.0;
        }
        if (b == 0 && d == 0) {
            return 1.0;
        }

        x = a;
        m = a + c;
        n = b + d;
        k = a + b;

        // lo..hi is every feasible count in the top-left cell given the fixed margins.
        lo = Math.max(0, k - n);
        hi = Math.min(k, m);

        ptd = hypergeometric(x, m, n, k);

        sum = 0.0;
        for (i = lo; i <= hi; i++) {
            double ptt = hypergeometric(i, m, n, k);
            if (ptt <= ptd * ptd_p) {
                sum += ptt;
            }
        }
        return sum;
    }
}
