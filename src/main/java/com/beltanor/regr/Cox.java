package com.beltanor.regr;

import java.util.Arrays;

/**
 * Class for Cox proportional hazard model regression.
 */
class Cox {
    private final static double minfloat = -Double.MAX_VALUE;
    private final static double FAILURE = 1;
    private final static double CONVERGED = .00001;
    private final static int max_iter = 50;

    private double lambda = 15.0;	/* damping factor */
    
    private int nc;	/* number of covariates */
    private int nr; 	/* number of observations */
    private int ngtie;	/* number of tie groups */
    private int numfa;	/* number of failures (death) */
    private double[][] xar; 	/* arrays of Xs */
    private double[] cxy;	/* sorted times (grouped into "ngtie" groups) */
    private double[] cxc;	/* matrix of exp(sco) */
    private double[] cxp;	/* hazard rates */
    private double[] cxeut;	/* array of 1 */
    private int[] cxf;	/* flag for death */
    private int[] ntie; /* number of ties in each grouped death time */
    private double coeff[];	/* resulting coefficients */
    private String err_msg;	/* error message */

    /**
     * Initializes with parameters. Sorted by time. Grouping by death time.
     * 
     * @param arrs
     *            data columns
     * @param times
     *            survival times
     * @param status
     *            status (1 for failure)
     * @param n
     *            row size in array
     * @param cols
     *            column indexes of covariates (1-start)
     */
    void init(double[][] arrs, double[] times, double[] status, int n, 
		int[]cols) {
	// Sorts by time, then by status. Within equal times, censored rows (0) come before failures
	// (1).
	double[][] tmp = new double[2][n];
	System.arraycopy(times, 0, tmp[0], 0, n);
	System.arraycopy(status, 0, tmp[1], 0, n);

	ArrayIndexComparator comparator = new ArrayIndexComparator(tmp, 2);
	Integer[] perm = comparator.createIndexArray(); // index permutation array
	Arrays.sort(perm, comparator);	// permute to sort on survival time

	nc = cols.length;
        nr = n;
        xar = new double[nc][n]; 
	for (int e = 0; e < nc; e++) {
	    // An out-of-range index leaves that covariate row all zeros and only records err_msg; init
	    // still completes.
	    if (cols[e] > 0 && cols[e] <= arrs.length) {
		for (int m = 0, i = cols[e] - 1; m < nr; m++)
		    xar[e][m] = arrs[i][perm[m]];
	    } else 
		err_msg = "Invalid column index";
	}

	ntie = new int[nr];

	numfa = 0;
	ngtie = 0;
	cxy = new double[nr];
	cxf = new int[nr];
	int ncnt = 0;
	// Groups consecutive equal times, with ntie[g] holding the size of each group. For times 2,2,5
	// this gives ntie = {2,1} and ngtie = 2.
	for (int i = 0; i < nr; i++) {
	    cxy[i] = times[perm[i]];
	    if (status[perm[i]] == FAILURE) {
		cxf[i] = 1;
		numfa++;
	    } else
		cxf[i] = 0;
	    if (i > 0) {
		if (cxy[i-1] == cxy[i]) {
		    ncnt++;
		    continue;
		}
		ntie[ngtie++] = ncnt;
	    }
	    ncnt = 1;
	}
	// Without any failure the final group is not stored and err_msg is set, so run must not be
	// used then.
	if (numfa <= 0)	
	    err_msg = "No failure case";
	else
	    ntie[ngtie++] = ncnt;
    }

    public String getError() {
	return err_msg;
    }

    /**
     * Fills the lower triangle (j <= i) of the second derivative. It sums cb*x_i*x_j over all rows
     * and subtracts score products over failure rows only. A nonzero return is treated by callers
     * as a singular column.
     */
    private int cxseconddv(double[][] sco, double[] cb, double[] nco, double[] va, boolean good) {
	for (int i=0; i < nc; i++) {
	    for (int j = 0; j <= i; j++) {
		double val1 = 0;
		double val2 = 0;
		for (int k=0; k < nr; k++) {
		    val1 += cb[k] * xar[i][k] * xar[j][k];
		    if (cxf[k] == 1)
			val2 += sco[i][k]*sco[j][k];
		}
		val1 -= val2;
		// Damping scales only the diagonal by 1+lambda, and only in iterations (good == true).
		if (good && i == j)
		    val1 = (1.0 + lambda) * val1;
		
		va[dUtil.matidx(i,j)] = val1;
	    }
	}
	return dUtil.symnva(va, nc, nco);
    }

    /**
     * Fits the Cox model by damped Newton iterations.
     * 
     * @return coefficients, or null on error
     */
    double[] run() {
	int	as;	/* as = accumulation counter */
	int	be;
	double	loglik, loglik0 = 0;
	int	i,j;
	int	kk;
	int	loop;
	int	col;

	cxeut = new double[nr];
	Arrays.fill(cxeut, 1);

	loop = 0;
	double[][] sco = new double[nc][nr];	/* score vector */
	double[] var = new double[(nc + 1) * nc/2];	/* vector */
	coeff = new double[nc];

	// Covariates are centred on their mean over failure rows only. For example, failure values 1
	// and 3 give mean 2, which is subtracted from every row.
	for (j = 0; j < nc; j++) { 	/* centralization */
	    double tmp = 0;
	    for (i = 0; i < nr; i++)
		if (cxf[i] == 1)
		    tmp += xar[j][i];
	    // numfa must be positive here, or the mean is not finite.
	    tmp = tmp/numfa;
	    for (i = 0; i < nr; i++) 
		sco[j][i] = xar[j][i] - tmp;
	}
	// From here on xar holds centred values, so coefficients and survival_curve refer to centred
	// covariates.
	xar = sco;
	
	cxc = new double[nr];
	cxp = new double[nr];
	// A fresh buffer keeps the score from overwriting the centred xar it now aliases.
	sco = new double[nc][nr];
	double[] swx = new double[nc];
	double[] nco = new double[nr];
	double varib;

	double[] oc = new double[nc];

	for (loop = 1; loop <= max_iter; loop++) { 
            for (i = 0; i < nc; i++) 
		oc[i] = 0;
	    
	    double denom = 0;
	    as = nr - 1;

	    // Walks groups from the latest time backwards, so denom accumulates exp(x·b) over all
	    // later rows. as is the last row of the group and be is the row before it.
	    for (kk = ngtie - 1; kk >= 0; kk--) { /* from the last tie group backwards */

		for (i = 0; i < nc; i++)
		    swx[i] = 0;

		double swe = 0;	/* sum of exp(theta*x) */
		be = as - ntie[kk];	/* ntie: number of ties for each death time */
		for (i = as; i > be; i--) {
		    double co = 0;
		    for (j = 0; j < nc; j++)
			co += xar[j][i] * coeff[j];
		    co = Math.exp(co);
		    cxc[i] = co; 
		    swe += co;
		    for (j = 0; j < nc; j++)
			swx[j] += xar[j][i] * co;
		}
		
		for (i = as; i > be; i--) {
        	    // cxeut is all ones, so cxp is 1 over the sum for this group plus all later rows.
        	    cxp[i] = 1.0/(denom + cxeut[i] * swe);
		}
		 denom += swe;

		for (i = as; i > be; i--) {
		    for (j = 0; j < nc; j++) {
			// oc must still exclude this group; it is only advanced below.
			sco[j][i] = cxp[i] * (swx[j] * cxeut[i] + oc[j]);
		    }
		}

		for (j = 0; j < nc; j++) 
		    oc[j] += swx[j];
		 as = be;
	    }

	    double al = 0; /* accumulated hazard rates of failures */
	    be = 0;
	    // Forward pass. al0 is the summed cxp of failures in earlier groups, and nco weights each
	    // row by that plus its own group's failures.
	    for (kk = 0; kk < ngtie; kk++) {
		double d_iea = 0;
		double al0 = al;	/* value before this group */
		int fb = be;
		be += ntie[kk];
		for (i = fb; i < be; i++) {
		    if (cxf[i] == 1) {
			d_iea += cxp[i] * cxeut[i];
			al += cxp[i];
		    }
		}
		for (i = fb; i < be; i++) {
		    nco[i] = cxc[i] * (d_iea + al0);
		}
	    }

            /* compute double derivative of (minus)logliklihood */
	    col = cxseconddv(sco, nco, swx, var, true);
	    if (col != 0) {
		err_msg = "Singular in column " + col;
		return null;
	    }

	    for (j = 0; j < nc; j++) { /* compute first derivative of loglik */
			varib = 0.0;
			for (i = 0; i < nr; i++) 
			    if (cxf[i] == 1)
			        varib += sco[j][i];
			oc[j] = varib;
	    }

            /* compute loglik */
	    loglik = 0;
	    for (i = 0; i < nr; i++) if (cxf[i] == 1) loglik += Math.log(cxp[i]);

	    // The step is applied on the first loop or when loglik improved.
	    if (loop == 1 || loglik > loglik0) {
		for (j = 0; j < nc; j++) { /* coeff -= varinv * first derivative */
		    double tmp = 0;
		    for (i = 0; i < nc; i++)
			tmp += var[dUtil.matidx(j, i)] * oc[i];
		    coeff[j] -= tmp;
		}
            }

            // Stops early when loglik exceeds -0.25, or after loop 3 when the relative change is
            // below CONVERGED.
            if (loglik > -0.25 ||
		(loop > 3 && 
		    (Math.abs((loglik0 - loglik)/loglik0) < CONVERGED))) break;

	    // When loglik got worse, damping grows 100x and coefficients restart from zero; otherwise
	    // damping shrinks 4x.
	    if (loop > 1 && loglik < loglik0) {
		lambda = lambda * 100.0;
		loglik = minfloat;
		Arrays.fill(coeff, 0.0);
	    } else
		lambda /= 4.0;
	    loglik0 = loglik;
	}

	// Hitting max_iter still returns the coefficients, with err_msg set.
	if (loop > max_iter) {
	    err_msg = "Not converged";
	}

	// Re-solve for the inverse matrix
	col = cxseconddv(sco, nco, swx, var, false);
	if (col != 0) {
	    err_msg = "Singular in column " + col;
	    return null;
	}

	return  coeff;
    }

    /**
     * Survival curve of the fitted Cox model.
     * 
     * @return double array of Survival Curve
     */
    double[][] survival_curve() {
	// Valid only after run, which fills cxc, cxp and coeff and centres xar.
	int	i,j;
	int	as, be;
        double	curve[][] = new double[2][ngtie];  /* survival curve */
	double[] tmp = new double[ngtie]; /* baseline survival */

	as = 0;
	be = 0;
	double swe = 0; // accumulated log survival
	for (i = 0; i < ngtie; i++) {
	    double d_iea = 0; 
	    double swe0 = swe;	/* value before this group */
            as = be;
            be += ntie[i];

	    for (j = as; j < be; j++) 
		if (cxf[j] == 1) {
		    double hz = cxc[j] * cxp[j];
		    // Hazards near 1 are skipped so log(1 - hz) stays finite.
		    if (hz < .99999) {
			double co = Math.log(1.0 - hz)/cxc[j];
			swe += co;
			d_iea += co * cxeut[j];
		    }
		}
	    // Baseline survival at group i combines earlier groups (swe0) with this group's own term.
	    tmp[i] = Math.exp(d_iea + swe0);

        }

        // curve[1] averages baseline^exp(x·b) over all rows.
        for (i = 0; i < nr; i++) {
	    double co = 0;
	    for (j = 0; j < nc; j++)
		co += xar[j][i] * coeff[j];
            co = Math.exp(co);

	    for (j = 0; j < ngtie; j++) 
		curve[1][j] += Math.pow(tmp[j], co);
	}

	// curve[0] takes the first time of each group. With ntie {2,1} that is cxy[0] and cxy[2].
	for (i = j = 0; i < ngtie; i++) {
	    curve[1][i] /= nr;
	    curve[0][i] = cxy[j];
	    j += ntie[i]; /* index cxy */
	}
        return  curve;
    }

}
