/*
 * Checks the static routines of Prob against tabled values. These cover the F, normal and
 * chi-square upper tails, the normal, t and general inverses, and the binomial and Poisson tails.
 * Arguments out of range give null, and since every call is static the tests share no state.
 */
package com.beltanor.prob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltanor.draw.DistInfo;

import org.junit.Test;

public class ProbTest {
    @Test
    public void fUpperTailSumsBothSeries() {
        assertEquals(0.3897, Prob.pf(4, 7, 1.2), 1e-4);
        assertEquals(0.3513, Prob.pf(5, 3, 1.7), 1e-4);
        // t with 5 df at 2, one tail, as the t page computes it
        assertEquals(0.0510, Prob.pf(1, 5, 4.0) / 2, 1e-4);
        // Each of these F values is a 5% critical value, so the upper tail there is 0.05.
        assertEquals(0.05, Prob.pf(3, 12, 3.490), 1e-4);
        assertEquals(0.05, Prob.pf(2, 10, 4.103), 1e-4);
        assertEquals(0.05, Prob.pf(5, 10, 3.326), 1e-4);
        assertEquals(0.05, Prob.pf(3, 5, 5.409), 1e-4);
    }

    @Test
    public void fLimitsAndLargeDegrees() {
        // Zero numerator degrees of freedom give null, while a ratio of 0 gives a tail of exactly
        // 1.
        assertNull(Prob.pf(0, 5, 1.0));
        assertEquals(1.0, Prob.pf(3, 5, 0.0), 0);
        // At F = 13 with 20 and 20 df the tail comes back as exactly 0, not just a tiny value.
        assertEquals(0.0, Prob.pf(20, 20, 13.0), 0);
        // df1 + df2 above 500: cube-root normal approximation
        assertEquals(0.05, Prob.pf(300, 300, 1.209), 2e-3);
    }

    @Test
    public void normalAndChiSquare() {
        assertEquals(0.025, Prob.ndtr(1.96), 1e-5);
        // ndtr is the upper tail, so a negative argument gives 1 − 0.025 = 0.975.
        assertEquals(0.975, Prob.ndtr(-1.96), 1e-5);
        assertEquals(0.0, Prob.ndtr(13.0), 0);
        assertEquals(0.05, Prob.chisqp(3.841, 1), 1e-4);
        assertEquals(0.05, Prob.chisqp(5.991, 2), 1e-4);
        assertEquals(0.05, Prob.chisqp(11.070, 5), 1e-4);
        assertEquals(0.05, Prob.chisqp(18.307, 10), 1e-4);
        assertEquals(0.05, Prob.chisqp(124.342, 100), 1e-4);
    }

    @Test
    public void inverses() {
        // gauinv returns the lower-tail quantile, negative for 0.025, and a probability of 0 gives
        // null.
        assertEquals(-1.95996, Prob.gauinv(0.025), 1e-4);
        assertNull(Prob.gauinv(0));
        // invt at 0.025 returns the positive upper-tail value, 2.228 for 10 df.
        assertEquals(2.228, Prob.invt(0.025, 10), 1e-3);
        assertEquals(12.706, Prob.invt(0.025, 1), 1e-3);
        assertNull(Prob.invt(1.5, 10));
        assertEquals(7.815, Prob.invfunc(0.05, 3, 0, DistInfo.CHISQUARED), 1e-3);
        assertEquals(4.120, Prob.invfunc(0.05, 4, 7, DistInfo.FDIST), 1e-3);
        assertNull(Prob.invfunc(0.05, 4, 7, 1));
    }

    @Test(timeout = 10000)
    public void poissonDegreesOfFreedomForASmallMean() {
        // chisqp(0.5, 2) is below 0.9 and chisqp(0.5, 3) above it
        assertEquals(3, Prob.invpois(0.9, 0.5), 0);
    }

    @Test
    public void binomialAndPoissonTails() {
        // Both values match P(X ≤ k) for n = 10, p = 0.5: 638/1024 for k = 5 and 1 − 11/1024 for k
        // = 8.
        assertEquals(0.623047, Prob.binomial(5, 10, 0.5), 1e-6);
        assertEquals(1013.0 / 1024, Prob.binomial(8, 10, 0.5), 1e-9);
        // A probability of 1.5 gives null. In the next check, P(Poisson(6) ≤ 2) equals the
        // chi-square upper tail at 2·6 = 12 with 2·(2 + 1) = 6 df, that is e^−6·(1 + 6 + 18).
        assertNull(Prob.binomial(5, 10, 1.5));
        // P(X > 2) for a Poisson mean of 6
        assertEquals(1 - Math.exp(-6) * 25, 1 - Prob.chisqp(12, 6), 1e-6);
    }
}
