/*
 * Computes the count, means, summed squared deviations and co-moment of one or two vectors in a
 * single running pass, and from them the Pearson correlation of two vectors.
 */
package com.beltanor.regr;

/**
 * Class to handle summary statistics of two vectors
 */
public class StatInfo {
    public int ndata;
    double meanx;
    /**
     * The _n fields are sums of squared deviations, not variances; divide by ndata or ndata-1 to
     * get a variance.
     */
    public double varx_n;
    double meany;
    public double vary_n;
    public double covar_n;
    public double coef;

    /**
     * StatInfo for two vector
     * @param x independent
     * @param y dependent
     */
    public StatInfo(double[] x, double[] y) {
        ndata = 0;
        meany = 0;
        meanx = 0;
        vary_n = 0;
        varx_n = 0;
        covar_n = 0;

        for(int i=0, n=x.length; i<n; i++) {
            double xi = x[i];
            double yi = y[i];
            double delx, dely;

            ndata++;
            dely = yi - meany;
            meany += dely/ndata;
            vary_n += dely*(yi - meany);

            delx = xi - meanx;
            meanx += delx/ndata;
            varx_n += delx*(xi - meanx);
            covar_n += delx*(yi - meany);
        }

        if(ndata < 1) {
            coef = 0;
        } else {
            // For x={1,2,3}, y={2,4,6} the loop ends with varx_n 2, vary_n 8 and covar_n 4, so
            // coef = 4/sqrt(16) = 1. A near-zero spread in either vector gives 0.
            coef = Math.sqrt(varx_n*vary_n);
            if(coef > dUtil.FZERO && coef == covar_n && varx_n == vary_n)
                coef = 1;
            else if(coef > dUtil.FZERO)
                coef = covar_n/coef;
            else
                coef = 0;
        }
    }

    /**
     * StatInfo for one vector
     * @param x data
     */
    public StatInfo(double[] x) {
        ndata = 0;
        meanx = 0;
        varx_n = 0;

        for(double xi: x) {
            double delx;
            ndata++;
            delx = xi - meanx;
            meanx += delx / ndata;
            varx_n += delx * (xi - meanx);
        }
    }
}
