package com.beltanor.regr;

import java.util.Arrays;

/**
 * Class for linear regression. (1 Dependent variable VS 1 or more Independent variables.)
 * </p>
 * Slope is beta(1)=Q(x,y)/Q(x,x). intercept is beta(0)=E(y) - beta(1)*E(x)
 */
class Linear {
    private final static double CONVERGED = .00001;

    private int nr; 	/* number of observations */

    private double[] yvec;
    private double[] wvec;	/* weights */
    private double[] fvec;	/* predicted y */
    private boolean wcol;	/* whether weights were given */
    private boolean no_const;	/* whether or not a constant */
    private double[][] xar; 	/* arrays of Xs */
    private double coeff[];	/* resulting coefficients */
    private String err_msg;	/* error message */

    String getError() {
	return err_msg;
    }

    /**
     * Initializes with parameters.
     * 
     * @param arrs
     *            data columns
     * @param y
     *            y array
     * @param weights
     *            weights, or null
     * @param n
     *            row size in array
     * @param cols
     *            column indexes of Xs (1-start)
     * @param noConst
     *            whether there is no constant
     */
    void init(double[][] arrs, double[] y, double[] weights, 
		int n, int[]cols, boolean noConst) {
        // The chosen columns are referenced, not copied, so later changes to arrs show through.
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
	// Must be taken before default weights are filled in, since it records whether the caller
	// supplied them.
	wcol = wvec != null;
	if (wvec == null) {
		wvec = new double[n];
		Arrays.fill(wvec, 1);
	}
	no_const = noConst;
    }

    /**
     * Fits the regression.
     * 
     * @return coefficients, or null on error
     */
    double[] run() {
	int dim = xar.length;

	// Only with weights and a constant is an explicit column of ones added. Otherwise the
	// intercept comes from means.
	if (wcol && !no_const)
	    dim++;
	int startx = 0;
	// Layout is [ones?] x columns, then y, then w, hence dim+2 slots.
	double[][] vx = new double[dim+2][];
	if (wcol && !no_const) {
	    vx[0] = new double[nr];
	    Arrays.fill(vx[0], 1);
	    startx = 1;
	}
	System.arraycopy(xar, 0, vx, startx, xar.length);

	vx[vx.length - 1] = wvec;
	vx[vx.length - 2] = yvec;
	
	// dim now counts the ones column (if any), the x columns and y; y is index dim-1.
	dim = vx.length - 1;	// dim excludes the weight column

	double[] means = new double[dim];
	double[] tmp = new double[dim];
	double[] va  = new double[(dim+1)*dim/2];
	int k = 0;
	// va is filled row by row over j >= i: (0,0)…(0,dim-1), then (1,1)… The order must match
	// indtri.
	for (int i = 0; i < dim; i++) {
	    double[] vi = vx[i];
	    for (int j = i; j < dim; j++) {
		double[] vj = vx[j];
		StatInfo pair = new StatInfo(vi, vj);
		double ssr;
		// Without a constant or with weights, the raw cross-product weighted by vx[dim] (all ones
		// without weights). Otherwise covar_n is divided by ndata-1.
		if (no_const || wcol) {
		    ssr = 0;
		    for (int r = 0; r < nr; r++) ssr += vx[dim][r] * vi[r] * vj[r];
		} else {
		    if (i == j) {
			 means[i] = pair.meanx;
		    }

		    if (pair.ndata > 1) 
			ssr = (pair.covar_n)/(pair.ndata - 1); 
		    else {
			// Reaching here on the y row aborts with an error; other rows get zero.
			if (i == dim - 1) {
			    err_msg = "Same values in y";
			    return  null;
			}

			ssr = 0;
		    }
		}
		
		va[k++] = ssr;
	    }
	}

	// Factorises va in place, column by column. y is last, so its pivot is the residual term.
	for (int jk = 0; jk < dim; jk++) {
	    Arrays.fill(tmp, 0.0);

	    for (int ii = 0; ii < jk; ii++) { 
		double d = va[dUtil.indtri(ii, jk, dim)];
		for (int c = jk, ix = dUtil.indtri(ii, c, dim); c<dim; c++,ix++) { 
		   tmp[c] += va[ix] * d;
		}
	    }

	    for (int c = jk, ix = dUtil.indtri(jk,c,dim); c < dim; c++,ix++) 
		va[ix] -= tmp[c];
	    int jkk = dUtil.indtri(jk,jk,dim);
	    double ssr = va[jkk];
	    // Pivots within CONVERGED of zero count as zero. Only the last (y) column may be zero.
	    if (Math.abs(ssr) < CONVERGED) 
		ssr = 0;
	    if (ssr > CONVERGED) {
		va[jkk] = Math.sqrt(ssr);
		for (int c = jk + 1, j = jkk; c < dim; c++)
		    va[++j] /= va[jkk];
	    } else if (jk == dim - 1 && ssr >= 0)
		va[jkk] = Math.sqrt(ssr);
	    else {
		// Any other failing pivot returns null, whatever the message says.
		if (ssr < 0) { 
		    if (jk == dim - 1) 
			err_msg = "No Solution using this method.";
		    else 
			err_msg = "Not applicable on column " + jk + ", so ignored.";
		} else
		    err_msg = "Multicollinearity in column " + jk + ", so ignored.";
		return null;
	    }
	}

	// end_ix is the coeff slot of the last x. It shifts by one when coeff[0] holds the means-based
	// intercept.
	int end_ix = dim - 2;
	if (!no_const && !wcol) end_ix++;

	coeff = new double[end_ix + 1];
	double beta0 = 0.0;
	// beta0 starts at mean(y), and each slope then subtracts b*mean(x).
	if (!no_const && !wcol) beta0 = means[dim-1];

	// x * a^-1
	for (int jk = dim - 2, jm=end_ix; jk >= 0; jk--,jm--) {
	    // Back-substitutes from the last x column to the first.
	    k = dUtil.indtri(jk,jk,dim);
	    double ssr = va[k];
	    if (ssr != 0) {	/* pivot is zero when xars are multi-collinear */
		ssr = va[dUtil.indtri(jk, dim-1, dim)];
		for (int ii = dim - 2, ik = dUtil.indtri(jk,ii,dim), m = end_ix;
			ii > jk; ii--, ik--, m--)
		    ssr -= va[ik] * coeff[m];
		coeff[jm] = (ssr/= va[dUtil.indtri(jk,jk,dim)]);
		if (!no_const && !wcol) beta0 -= coeff[jm]*means[jk];
	    } else {
		coeff[jm] = 0.0;
	    }
	}
	if (!no_const && !wcol) coeff[0] = beta0;
	return  coeff;
    }

    /**
     * Computes the observed and predicted y.
     * 
     * @return y vector and predicted vector
     */
    double[][] residuals() { 
      double[][] ret = new double[2][];

      if (fvec == null) {
	    if (coeff == null)
		coeff = run();
	    if (coeff == null)
		return  null;

	    fvec = new double[nr];
            for (int i=0; i<nr; i++) { 
	    	double predy = 0;
		int k = 0;
		// Without no_const, coeff[0] is taken as the intercept.
		if (!no_const) {
		    predy = coeff[k];
		    k++;
		}
                for (double[] xa:xar) {
		    	predy += coeff[k] * xa[i];
                    ++k;
		}
        	fvec[i] = predy;
	    }
	}

	ret[0] = yvec;
	ret[1] = fvec;
	return ret;
    }

}
