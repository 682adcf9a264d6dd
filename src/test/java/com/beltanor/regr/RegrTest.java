/*
 * Checks the Linear, Logistic and Cox fitters directly. Each is set up by init with the column
 * arrays, a response, optional weights or a status array, a row count and x column numbers. run
 * then returns the coefficients or null, and getError reports a refusal. Expected values come from
 * a synthetic table, the iris and remission files in src/main/assets, and two small hand-made
 * sets. Column numbers count from 1, so 2 selects t[1].
 */
package com.beltanor.regr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class RegrTest {
    /** 40 rows: y, three x columns and a weight column; expected fits from a least-squares solver. */
    private static double[][] table() {
        double[][] t = new double[5][40];
        for (int i = 0; i < 40; i++) {
            t[1][i] = i % 7 + 0.5 * i;
            t[2][i] = (i * i) % 11;
            t[3][i] = Math.sin(i);
            // y follows 2 + 0.5·x1 − 1.2·x2 + 0.3·x3 plus ((37i mod 13) − 6)/10, a term between
            // −0.6 and 0.6. That is why the fitted slopes land near, not on, those values.
            t[0][i] = 2 + 0.5 * t[1][i] - 1.2 * t[2][i] + 0.3 * t[3][i] + ((i * 37) % 13 - 6) / 10.0;
            // Weights cycle 1, 2, 3, 4.
            t[4][i] = 1 + i % 4;
        }
        return t;
    }

    private static double[] linear(double[][] t, double[] w, boolean noConst) {
        Linear fit = new Linear();
        // Columns 2, 3 and 4 select t[1], t[2] and t[3], and t[0] is the response.
        fit.init(t, t[0], w, 40, new int[]{2, 3, 4}, noConst);
        return fit.run();
    }

    @Test
    public void linearFitsWithAndWithoutConstantAndWeights() {
        double[][] t = table();
        assertArrayEquals(new double[]{2.12125803, 0.48876453, -1.20018844, 0.51956108},
                linear(t, null, false), 1e-6);
        // Without a constant only the three slopes come back.
        assertArrayEquals(new double[]{0.58645167, -1.04975229, 0.58280193},
                linear(t, null, true), 1e-6);
        assertArrayEquals(new double[]{2.28758605, 0.48115774, -1.21664008, 0.50475548},
                linear(t, t[4], false), 1e-6);
        assertArrayEquals(new double[]{0.58371786, -1.04868295, 0.50858752},
                linear(t, t[4], true), 1e-6);
    }

    @Test
    public void linearPredictsFromItsCoefficients() {
        double[][] t = table();
        Linear fit = new Linear();
        fit.init(t, t[0], t[4], 40, new int[]{2, 3, 4}, false);
        double[] b = fit.run();
        double[][] r = fit.residuals();
        // residuals()[1] holds each row's fitted value and [0] the observed y. Row 5 is checked
        // against b0 + b·x worked by hand.
        assertEquals(b[0] + b[1] * t[1][5] + b[2] * t[2][5] + b[3] * t[3][5], r[1][5], 1e-9);
        assertEquals(t[0][5], r[0][5], 0);
    }

    @Test
    public void linearErrors() {
        double[][] t = table();
        // Making t[3] equal t[1] leaves the chosen columns 2 and 4 identical, so run returns null
        // with the multicollinearity message.
        t[3] = t[1].clone();
        Linear collinear = new Linear();
        collinear.init(t, t[0], null, 40, new int[]{2, 4}, false);
        assertNull(collinear.run());
        assertEquals("Multicollinearity in column 1, so ignored.", collinear.getError());

        Linear outside = new Linear();
        // Column 9 does not exist, and the error is already set by init, before any run.
        outside.init(t, t[0], null, 40, new int[]{9}, false);
        assertEquals("Invalid column index", outside.getError());
    }

    @Test
    public void logisticFindsTheMaximumLikelihood() throws Exception {
        // iris: is it virginica, from petal length and width
        List<String> lines = Files.readAllLines(Paths.get("src/main/assets/iris.csv"));
        double[][] cols = new double[6][150];
        for (int i = 0; i < 150; i++) {
            String[] f = lines.get(i + 1).split(",");
            // Field 4 is skipped, and field 5 is the response.
            for (int c : new int[]{0, 1, 2, 3, 5}) cols[c][i] = Double.parseDouble(f[c]);
        }
        Logistic fit = new Logistic();
        fit.init(cols, cols[5], null, 150, new int[]{3, 4}, false);
        assertArrayEquals(new double[]{-45.2724, 5.7545, 10.4467}, fit.run(), 0.05);
        double[][] r = fit.residuals();
        // The fitted probability is near 0 for the first row and near 1 for the last.
        assertEquals(0.0, r[1][0], 1e-6);
        assertEquals(1.0, r[1][149], 0.1);
    }

    @Test
    public void aWorseStepDoesNotStopTheFits() {
        // scattered x values on which a damped step at first lowers the likelihood
        double[][] t = {{0, 1, 1, 0, 0, 0, 0, 0, 1, 0},
                {-5.7, 4.1, 8.6, -11.0, -8.3, -7.8, -9.5, 7.3, 10.1, -72.9},
                {-5.8, 4.4, 42.9, -10.8, -8.5, -38.9, -9.4, 7.3, 10.4, -14.3}};
        Logistic logistic = new Logistic();
        logistic.init(t, t[0], null, 10, new int[]{2, 3}, false);
        assertArrayEquals(new double[]{-1.5806, -0.0063, 0.3113}, logistic.run(), 1e-3);

        double[][] s = {{3, 4, 6, 3, 2, 7, 8, 7, 5, 5, 5, 7},
                {1, 0, 0, 0, 1, 0, 1, 1, 1, 0, 0, 1},
                {-15.2, 65.4, 29.6, 215.9, -144.0, 9.2, 77.3, -88.3, -101.4, 55.7, 48.1, -79.0},
                {-2.4, 50.8, 13.2, 1144.3, -106.5, 11.2, 43.6, -92.6, -126.5, 59.9, 88.2, -78.4}};
        Cox cox = new Cox();
        // Cox takes time and status as separate arrays and has no constant, so two x columns give
        // two coefficients.
        cox.init(s, s[0], s[1], 12, new int[]{3, 4});
        // Breslow's partial likelihood is greatest here
        assertArrayEquals(new double[]{-0.030616, 0.005414}, cox.run(), 1e-5);
        assertNull(cox.getError());
    }

    @Test
    public void coxFitsTheRemissionData() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("src/main/assets/anderson.csv"));
        double[][] cols = new double[3][42];
        for (int i = 0; i < 42; i++) {
            String[] f = lines.get(i + 1).split(",");
            for (int c = 0; c < 3; c++) cols[c][i] = Double.parseDouble(f[c]);
        }
        Cox fit = new Cox();
        fit.init(cols, cols[0], cols[1], 42, new int[]{3});
        // the placebo group's log hazard ratio, with Breslow's handling of ties
        assertEquals(1.5092, fit.run()[0], 1e-3);
        // The curve starts at 1.0 and its survival values must never rise.
        double[][] curve = fit.survival_curve();
        assertEquals(1.0, curve[0][0], 0);
        for (int i = 1; i < curve[1].length; i++) {
            assertEquals(true, curve[1][i] <= curve[1][i - 1]);
        }

        Cox none = new Cox();
        // An all-zero status array has no failures and is refused at init.
        none.init(cols, cols[0], new double[42], 42, new int[]{3});
        assertEquals("No failure case", none.getError());
    }
}
