package com.beltanor.rand;

import com.beltanor.datahandler.DVector;
import com.beltanor.randgen.R;

import java.util.Random;

/**
 * <p>Implementation of pseudorandom generators.</p>
 */
@SuppressWarnings("WeakerAccess")
class Rand {
    /**
     * These values are pager positions and indexes into distList, so their order must match
     * distList and the section numbers used by the fragments.
     */
    static final int UNIFORM = 0;
    static final int BINOMIAL = 1;
    static final int POISSON = 2;
    static final int NORMAL = 3;
    static final int EXPONENTIAL = 4;
    static final int LOGISTIC = 5;
    static final int LAPLACIAN = 6;
    static final int CAUCHY = 7;

    /**
     * LAPLACIAN maps to the double_exponential name.
     */
    private final static int [] distList =
            {R.string.uniform, R.string.binomial, R.string.poisson,
                    R.string.normal, R.string.exponential, R.string.logistic,
                    R.string.double_exponential, R.string.cauchy};

    /**
     * Get resource ID of distribution name string.
     *
     * @param index distribution id
     * @return resource ID of distribution name string
     */
    static int getDistRid(int index) {
        // An index outside 0 to getSize() - 1 throws ArrayIndexOutOfBoundsException.
        return distList[index];
    }

    /**
     * Get number of distributions
     *
     * @return the number of distributions available
     */
    static int getSize() {
        return distList.length;
    }

    /**
     * System's random generator.
     */
    private static Random rnd;

    /**
     * Current random seed. Initialized as a constant to check for self-consistent results.
     */
    private static long currentSeed = 238863451;

    /**
     * Get current random seed value.
     *
     * @return the most recently used seed value
     */
    static long getSeed() {
        return currentSeed;
    }

    /**
     * Initialize random generator with the given seed.
     *
     * @param seed seed for random generator's initialisation
     */
    private static void setSeed(long seed) {
        rnd = new Random(seed);
        // Only the low 32 bits of the seed are kept here, sign-extended, while the generator
        // itself gets the full long: a seed of 4294967297 is stored as 1.
        currentSeed = (int) seed;
    }

    /**
     * Generate a random long value, change its sign if it is negative
     * and scale it to [0, 1].
     * <p/>
     * The seed is updated to the new long value.
     *
     * @return generated random value
     */
    private static double rand()  throws ArithmeticException {
        long r = rnd.nextLong();
        if (r < 0) r = -r; // if r equals Long.MIN_VALUE, then it remains negative!
        // After any generation, getSeed() returns the last drawn magnitude rather than the seed
        // passed to setSeed(); the auto-seed field is filled from this value.
        currentSeed = r;
        // Divides by 2^63, so the result lies in [0, 1]: r = 2^62 gives 0.5. The upper end is
        // reachable because values near Long.MAX_VALUE round to 2^63 as doubles.
        return (r / ((double) Long.MAX_VALUE + 1));
    }

    /**
     * <p>Generate a random double value uniformly distributed in [0, 1].
     * <p/>
     * The seed is updated to the new value.
     *
     * @return value uniformly distributed in [0,1]
     */
    private static double lrand() {
        return rand();
    }

    // === GENERATORS =================================================

    /**
     * Generate random values uniformly distributed in [a, b]
     *
     * @param x    array to which values will be written
     * @param seed seed for random generator's initialisation
     * @param a    lower bound of required interval
     * @param b    upper bound of required interval
     * @return possible string with error message or null
     */
    static String uran(DVector x, long seed, double a, double b) {
        // Every generator reseeds first, so the same seed and parameters always reproduce the same
        // values.
        setSeed(seed);
        final int n = x.getNRows();

        try {
            for (int i = 0; i < n; i++) {
                // The long cast truncates toward zero. With a = 1 and b = 6, lrand() * 6 + 1 lies
                // in [1, 7), giving the integers 1 to 6.
                x.setDouble(i, (double) (long) (lrand() * (b - a + 1) + a));
            }
            return null;
        } catch (ArithmeticException e) {
            return e.toString();
        }
    }

    /**
     * Random Numbers with Normal Distribution (ratio of uniforms).
     * Each attempt draws both uniform values.
     * Dependencies: lrand(), rand()
     *
     * @return random value with standard normal distribution
     */
    private static double nran1() {
        double v1, rsq, fac;

        do {
            v1 = lrand();
            fac = (lrand() - 0.5) * 1.7155274 / v1;
            rsq = 0.25 * fac * fac;
        } while (!(rsq <= 1.0 - v1) && !(rsq <= -Math.log(v1)));

        return fac;
    }

    /**
     * Generate n values, distributed normally with the given mean and standard deviation
     *
     * @param x    array to which values will be written
     * @param seed seed for random generator's initialisation
     * @param mean mean of the distribution
     * @param stf  standard deviation of the distribution
     * @return possible string with error message or null
     */
    static String nran(DVector x, long seed, double mean, double stf) {
        setSeed(seed);
        int n = x.getNRows();

        try {
            for (int i = 0; i < n; i++) {
                x.setDouble(i, nran1() * stf + mean);
            }
            return null;

        } catch (ArithmeticException e) {
            return e.toString();
        }
    }

    /**
     * Generate a random value, distributed as a binomial variable with
     * parameters m and p.
     * Uses the method of recursive inversion (exact).
     * Dependencies: lrand()
     *
     * @param x    array to which values will be written
     * @param seed seed for random generator's initialisation
     * @param N1   number of trials
     * @param P1   probability of success
     * @return possible string with error message or null
     */
    static String bran(DVector x, long seed, double N1, double P1) {
        setSeed(seed);
        int j, m;
        double u, s, c, q;
        final int n = x.getNRows();

        try {
            for (int i = 0; i < n; i++) {
                c = Math.log(1. - P1);
                m = 0;
                u = 0;

                while (true) {
                    s = Math.log(lrand());
                    // Each step adds ln(U)/(N1 - m), which is never positive. The count m stops
                    // growing once the running sum drops below ln(1 - P1), or at N1. With P1 = 0.5
                    // the bound is about -0.693; with P1 = 0, c = 0 and the first step already
                    // breaks, giving 0; with P1 = 1 the bound is minus infinity, giving N1.
                    u += (s / (N1 - m));
                    if (u < c || m >= N1) break;
                    m++;
                }
                x.setDouble(i, (double) m);
            }
            return null;

        } catch (ArithmeticException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Generate a value, distributed exponentially with parameter lambda.
     * Dependencies: lrand()
     *
     * @param x      array to which values will be written
     * @param seed   seed for random generator's initialisation
     * @param lambda rate of the exponential distribution (lambda > 0).
     * @return possible string with error message or null
     */
    static String expran(DVector x, long seed, double lambda) {
        // Dividing by a zero lambda would give infinities, so it is rejected before the seed is
        // touched. For lambda = 2 and U = 0.5, the value is ln 2 / 2 ≈ 0.347.
        if (lambda == 0.0) return "Lambda can not be zero";

        setSeed(seed);
        int n = x.getNRows();

        try {
            for (int i = 0; i < n; i++) {
                // x(i) = -ln(lrand())/lambda
                x.setDouble(i, -Math.log(lrand()) / lambda);
            }
        } catch (ArithmeticException e) {
            return e.toString();
        }
        return null;
    }

    /**
     * Generate a random value distributed by Poisson law with the
     * parameter lambda
     * Dependencies: nran1(), lrand(), rand()
     *
     * @param x      array to which values will be written
     * @param seed   seed for random generator's initialisation
     * @param lambda Poisson's parameter
     * @return possible string with error message or null
     */
    static String pran(DVector x, long seed, double lambda) {
        int i;

        setSeed(seed);
        double t, pl1;
        int k = 0;

        try {
            if (lambda > 50) {
                int n = x.getNRows();
                pl1 = Math.sqrt(lambda);
                for (i = 0; i < n; i++) {
                    // Above 50, uses a normal approximation with mean lambda and standard
                    // deviation sqrt(lambda), rounded to the nearest integer; negative results are
                    // clamped to 0.
                    t = Math.floor(nran1() * pl1 + lambda + 0.5);
                    if (t < 0) t = 0.;
                    x.setDouble(i, t);
                }
                return null;
            } else {
                int n = x.getNRows();
                for (i = 0; i < n; i++) {
                    // With lambda <= 0, pl1 >= 1 and uni never exceeds it, so every value is 0.
                    pl1 = Math.exp(-lambda);
                    k = 0;
                    double pl11 = pl1;
                    double uni = lrand();
                    while (uni > pl11) {
                        k++;
                        // Poisson terms use the recurrence p(k) = p(k-1) * lambda / k, summed
                        // until the total passes uni. For lambda = 3: p0 ≈ 0.0498 and p1 ≈ 0.149,
                        // so uni = 0.15 yields 1.
                        pl1 = pl1 * lambda / k;
                        pl11 += pl1;
                    }
                    x.setDouble(i, (double) k);
                }
            }
            return null;
        } catch (ArithmeticException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Generate a random value distributed by logistic law with the
     * parameter location and mu.
     * Dependencies: lrand()
     *
     * @param x        array to which values will be written
     * @param seed     seed for random generator's initialisation
     * @param location shift of the graph
     * @param m        width of the distribution
     * @return possible string with error message or null
     */
    static String logitran(DVector x, long seed, double location, double m) {
        setSeed(seed);
        int n = x.getNRows();
        double s;
        try {
            for (int i = 0; i < n; i++) {
                s = lrand();
                // Inverse logistic CDF: s = 0.75 gives ln 3 ≈ 1.099 before scaling. s = 0 or 1
                // gives an infinite value.
                x.setDouble(i, m * Math.log(s / (1. - s)) + location);
            }
        } catch (ArithmeticException e) {
            return e.toString();
        }
        return null;
    }

    /**
     * Generate a random value distributed by Laplace law with the
     * parameter location and sigma.
     * Dependencies: lrand()
     *
     * @param x         array to which values will be written
     * @param seed      seed for random generator's initialisation
     * @param mu        location of the maximum
     * @param sigma     width of the distribution
     * @return possible string with error message or null
     */
    static String lapran(DVector x, long seed, double mu, double sigma) {
        setSeed(seed);
        int n = x.getNRows();
        double l;
        try {
            for (int i = 0; i < n; i++) {
                // Each term is -ln(1 - U), an exponential(1) draw. Their difference is
                // Laplace-distributed, so each value consumes two draws from the sequence.
                l = Math.log(1. / (1. - lrand())) - Math.log(1. / (1. - lrand()));
                x.setDouble(i, l * sigma + mu);
            }
        } catch (ArithmeticException e) {
            return e.toString();
        }
        return null;
    }

    /**
     * Generate a random value distributed by Cauchy law with the
     * parameter location and sigma.
     * Dependencies: lrand()
     *
     * @param x        array to which values will be written
     * @param seed     seed for random generator's initialisation
     * @param location location of the maximum
     * @param sigma    width of the distribution
     * @return possible string with error message or null
     */
    static String cauran(DVector x, long seed, double location, double sigma) {
        setSeed(seed);
        int n = x.getNRows();
        try {
            for (int i = 0; i < n; i++) {
                // tan(pi * U) is a standard Cauchy draw: U = 0.25 gives 1, and U near 0.5 gives
                // very large magnitudes.
                x.setDouble(i, Math.tan(Math.PI * lrand()) * sigma + location);
            }
        } catch (ArithmeticException e) {
            return e.toString();
        }
        return null;
    }

}
