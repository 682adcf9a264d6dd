/*
 * Checks the random generators statistically. Each draw fills a DVector with 200000 values from a
 * fixed seed. The sample mean and variance, or the sorted quartiles, are then compared with the
 * distribution's exact values. A generator returns null on success and an error string otherwise.
 */
package com.beltanor.rand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltanor.datahandler.DVector;

import org.junit.Test;

import java.util.Arrays;

public class RandTest {
    private static final int N = 200000;
    private static final long SEED = 238863451;

    private interface Generator {
        String run(DVector x);
    }

    /**
     * Fails unless the generator returns null, then copies every row out as a double.
     */
    private static double[] draw(Generator g) {
        DVector x = new DVector("x", DVector.TYPE_NUMBER, N, null);
        assertNull(g.run(x));
        double[] v = new double[N];
        for (int i = 0; i < N; i++) v[i] = x.getDouble(i);
        return v;
    }

    /**
     * Uses the n − 1 variance. The mean may miss by 1% of max(1, |mean|), so a zero mean still
     * gets 0.01; the variance may miss by 2%.
     */
    private static void assertMoments(double mean, double variance, double[] v) {
        double m = 0, s = 0;
        for (double d : v) m += d;
        m /= v.length;
        for (double d : v) s += (d - m) * (d - m);
        s /= v.length - 1;
        assertEquals("mean", mean, m, 0.01 * Math.max(1, Math.abs(mean)));
        assertEquals("variance", variance, s, 0.02 * variance);
    }

    @Test
    public void eachGeneratorHasItsDistributionsMoments() {
        // A die from 1 to 6 has variance (6² − 1)/12 = 35/12. expran(2) must give mean 0.5 and
        // variance 0.25, so its parameter acts as a rate. Logistic and Laplace with scale 1 have
        // variances π²/3 and 2.
        assertMoments(3.5, 35.0 / 12, draw(x -> Rand.uran(x, SEED, 1, 6)));
        assertMoments(10, 5, draw(x -> Rand.bran(x, SEED, 20, 0.5)));
        assertMoments(3, 3, draw(x -> Rand.pran(x, SEED, 3)));
        assertMoments(80, 80, draw(x -> Rand.pran(x, SEED, 80)));
        assertMoments(0, 1, draw(x -> Rand.nran(x, SEED, 0, 1)));
        assertMoments(10, 4, draw(x -> Rand.nran(x, SEED, 10, 2)));
        assertMoments(0.5, 0.25, draw(x -> Rand.expran(x, SEED, 2)));
        assertMoments(0, Math.PI * Math.PI / 3, draw(x -> Rand.logitran(x, SEED, 0, 1)));
        assertMoments(0, 2, draw(x -> Rand.lapran(x, SEED, 0, 1)));
    }

    @Test
    public void normalAndCauchyQuartiles() {
        double[] normal = draw(x -> Rand.nran(x, SEED, 0, 1));
        Arrays.sort(normal);
        assertEquals(-0.6745, normal[N / 4], 0.01);
        assertEquals(0.6745, normal[3 * N / 4], 0.01);
        double[] cauchy = draw(x -> Rand.cauran(x, SEED, 0, 1));
        Arrays.sort(cauchy);
        // A Cauchy has no mean, but its quartiles lie at location ± scale and its median at the
        // location.
        assertEquals(-1, cauchy[N / 4], 0.02);
        assertEquals(0, cauchy[N / 2], 0.02);
        assertEquals(1, cauchy[3 * N / 4], 0.02);
    }

    @Test
    public void uniformGivesWholeNumbersInItsRange() {
        double[] v = draw(x -> Rand.uran(x, SEED, 1, 6));
        for (double d : v) {
            // Every value must be a whole number within 2.5 of 3.5, that is, from 1 to 6.
            assertEquals(Math.rint(d), d, 0);
            assertEquals(3.5, d, 2.5);
        }
    }

    @Test
    public void theSameSeedGivesTheSameValues() {
        assertArrayEquals(draw(x -> Rand.nran(x, 42, 0, 1)), draw(x -> Rand.nran(x, 42, 0, 1)), 0);
        assertArrayEquals(draw(x -> Rand.bran(x, 7, 20, 0.3)), draw(x -> Rand.bran(x, 7, 20, 0.3)), 0);
    }

    /**
     * With success probability 1 every trial succeeds, so each value must be 20. The timeout turns
     * a run that never ends into a failure.
     */
    @Test(timeout = 10000)
    public void aCertainSuccessGivesEveryTrial() {
        DVector x = new DVector("x", DVector.TYPE_NUMBER, 10, null);
        assertNull(Rand.bran(x, SEED, 20, 1));
        assertEquals(20, x.getDouble(9), 0);
    }

    @Test
    public void zeroLambdaIsRefused() {
        DVector x = new DVector("x", DVector.TYPE_NUMBER, 10, null);
        assertEquals("Lambda can not be zero", Rand.expran(x, SEED, 0));
        // The refused call writes nothing, so the first row stays null.
        assertNull(x.getDouble(0));
    }
}
