package com.beltanor.regr;

import java.util.Arrays;

/**
 * Class for logistic regression.
 */
class Logistic {
    private final static double minfloat = -Double.MAX_VALUE;
    private final static double eps = .00001;

    private int nr; 	/* number of observations */
    private double[] yvec;
    private double[] wvec;	/* weights */
    private double[] fvec;	/* predicted y */
    private double[][] xar; 	/* arrays of Xs */
    private String err_msg;	/* error message */

    private double lambda = 15.0;	/* damping factor */
    private boolean no_const;	/* whether or not a constant */
    private final static int max_iter = 50;

    public String getError() {
	return err_msg;
    }

    /*
     * Initializes with parameters.
     * 
     * @param arrs data columns
     * @param y y array
     * @param weights weights, or null
     * @param n row size in array
     * @param cols column indexes of Xs (1-start)
     * @param noConst whether there is no constant
     */
    void init(double[][] arrs, double[] y, double[] weights, 
		int n, int[]cols, boolean noConst) {
        xar = new double[cols.length][]; 
	for (int i = 0; i < cols.length; i++) {
	    if (cols[i] > 0 && cols[i] <= arrs.length)
		xar[i] = arrs[cols[i] - 1];
	    else 
		err_msg = "Invalid column index";
	}
	yvec = y;
	wvec = weights;
	nr = n;
	if (wvec == null) {
		wvec = new double[n];
		Arrays.fill(wvec, 1);
	}
	no_const = noConst;
    }

    /*
     * Fits the logistic regression.
     * 
     * @return coefficients, or null on error
     */
    double[] run() {
	int dim = xar.length;
	err_msg = null;

	if (!no_const)
	    dim++;
	double t = 0.0;
	double tw = 0.0;
	for (int i=0; i < nr; i++) {
	    t  += yvec[i] * wvec[i];
	    tw += wvec[i];
	}

	// With total weight below the parameter count, it returns null only if rows are also fewer,
	// leaving err_msg null.
	if (tw < dim) {
	    if (nr < dim) return  null;
	}

        int nloop = 0;
	double[] va = new double[(dim+1)*dim/2];

	double[] thetavec = new double[dim];
	fvec = new double[nr];
        double[] delta = new double[dim];
        double[] resid = new double[nr];
        double[][] xa = new double[dim][];

	double loglik0 = 0.0;

	int begin;
	if (!no_const) {
	    begin = 1;
	    t /= tw;
	    // The intercept starts at the log-odds of the weighted mean y; mean 0.25 gives log(1/3) ≈
	    // -1.0986. t must lie strictly between 0 and 1.
	    thetavec[0] = Math.log(t/(1 - t));
            xa[0] = new double[nr];
	    Arrays.fill(xa[0], 1);
	} else 
	    begin = 0;
 	// The ones column goes first, then the x columns, which are shared rather than copied.
 	System.arraycopy(xar, 0, xa, begin, dim - begin);

        while(nloop < max_iter) {
            double loglik = 0;

	    for (int j=0; j < nr; j++) {
		double theta = 0;
		for (int i=0; i < dim; i++)
		    theta += thetavec[i] * xa[i][j];
	
		// Very negative theta is clamped to a tiny positive value so the log stays finite.
		if (theta < -200)
		    fvec[j] = 9.999999999999999e-23;
		else
		    fvec[j] = 1/(1.0 + Math.exp(-theta));
		// log p - theta(1-y) equals y·log p + (1-y)·log(1-p) for the logistic p.
		loglik += (Math.log(fvec[j]) - theta * (1 - yvec[j])) * 
				wvec[j];
	    }

            /* check convergence */
            if (nloop > 2 && (Math.abs((loglik0 - loglik)/loglik0) < eps || loglik > -0.25)) { break; }

	    // A worse loglik resets every theta, including the intercept, to zero and raises damping
	    // 100x.
	    if (nloop > 0 && loglik < loglik0) {
		Arrays.fill(thetavec, 0.0);
		lambda *= 100.0;
		loglik0 = minfloat;
	    } else {
		for (int j=0; j < nr; j++) {
			resid[j] = ((yvec[j] - fvec[j])) * wvec[j];
		}

		// compute first derivative
		Arrays.fill(delta, 0.0);
		for (int i=0; i < dim; i++) {
		    for (int j=0; j < nr; j++)
			delta[i] += xa[i][j] * resid[j];
		}

		// Builds the lower triangle of the weighted X'WX. resid is reused as scratch here, so it
		// must follow the delta computation.
		for (int i=0; i < dim; i++) {
		    for (int j=0; j < nr; j++) 
			resid[j] = fvec[j]*(1 - fvec[j])*wvec[j] * xa[i][j];

		    for (int j=0; j <= i; j++) {
			double t2 = 0;
			for (int k=0; k<nr; k++)
				t2 += xa[j][k] * resid[k];

			if (i == j)
			    t2 = t2 * (1 + lambda);

			int ii = dUtil.matidx(j,i);
			va[ii] = t2;
		    }
		}

		// With a constant the index is shifted down by one so it counts x columns. It is only
		// reported within 1..dim.
		int t2 = dUtil.symnva(va, dim, resid);
		if (t2 != 0) {
		    if (!no_const)
			t2--;
		    if (t2 > 0 && t2 <= dim) {
			err_msg = "Singular" + t2;
			return  null;
		    }
		}
		lambda = lambda/4.0;
		// The step uses va as left by symnva, times the gradient delta.
		for (int i=0; i < dim; i++) {
		   for (int j=0; j < dim; j++) 
			thetavec[i] += va[dUtil.matidx(i,j)] * delta[j];
		}
                loglik0 = loglik;
            }
	    nloop++;
        }

	// Coefficients are returned only if the loop broke before max_iter.
	if (nloop < max_iter) {
	    return  thetavec;
	}

	err_msg = "Not converged";
	return  null;
    }

    /*
     * Computes the observed and predicted y.
     * 
     * @return y vector and predicted vector
     */
    double[][] residuals() { 
      double[][] ret = new double[2][];
        // If run returns before allocating fvec, the predicted vector comes back null.
        if (fvec == null) run();
        ret[0] = yvec;
        ret[1] = fvec;
        return  ret;
    }

}
