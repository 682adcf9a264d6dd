package com.beltanor.regr;

/**
 * Utility methods
 */
class dUtil {
    public static final double FZERO = 1e-10;

    /**
     * Packed lower triangle, stored row by row and 0-based. Argument order does not matter: (2,1)
     * and (1,2) both give 3+1 = 4.
     */
    static int matidx(int i, int j) {
        /* to create symmetric matrix index in lower triangular storage mode */
        if(i > j)
            return (i*(i+1)/2 + j);
        else
            return (j*(j+1)/2 + i);
    }

    /**
     * Row-wise upper triangle, 0-based, needing ik >= in. For isiz 3, (0,2) is 2, (1,1) is 3 and
     * (2,2) is 5.
     */
    static int indtri(int in, int ik, int isiz) {
        /*
         * index in lower triangle storage mode of NSIZ x NSIZ matrix
         *  INDTRI(IN,IK,ISIZ) = of element(in,ik) of matrix NSIZ x NSIZ
         */
        return (((isiz+isiz-in+1)*in)/2 + ik-in);
    }

    /**
     * INVERT SYMMETRIC POSITIVE DEFINITE MATRIX IN TRIANGLE MODE
     * @param a symmetric matrix in triangle storage mode to be inverted
     * @param n dimension of matrix a[n*(n+1)/2]
     * @param eps in INTERNAL double eps[n];  work space for Cholesky decomposition
     * @return internal value: 0 for successful completion
     *                         ir   breakdown of algorithm in row ir  [ir<=n]
     */
    public static int symnva(double[] a, int n, double[] eps) {
        // Works in place on a, using 1-based positions with -1 on each access. eps needs at least
        // n entries. On failure, a is left partly decomposed.
        int nallbe, ndiag, ir, k, ncol, nrow, nn, nstart, nlast;
        double x1, x2;

        nallbe = (n+1)*n/2;

        /* CALL CHOLESKY DECOMPOSITION  */

        ir = chola(a, n, eps);
        if(ir!=0) return ir;

        // ndiag is the 1-based position of diagonal k, k(k+1)/2. For n=3 it steps 6, 3, 1.
        ndiag = nallbe;
        for(k=n; k>0; k--) {

    /*  ZERO COLUMN K IF DIAGONAL elem. OF MATRIX IS ZERO.
          REPLACE COLUMN K OF ALL OTHER COLUMNS */

            if(a[ndiag-1]!=0.0) {

    /*     COPY COLUMN k FOR FURTHER USE */
                ncol = ndiag;
                // In row-wise storage, element (nrow+1,k) lies nrow places after (nrow,k).
                for(nrow=k; nrow<=n; nrow++) {
                    eps[nrow-1]=a[ncol-1];
                    ncol+=nrow;
                }
                x1=1.0/eps[k-1];
                for(ncol=n, nstart=nallbe, nlast=nallbe; ; nlast-=ncol, ncol--, nstart--){
                    x2=0.0;
                    if(ncol==k)
                        x2=x1;
                    nn=n;
                    nrow=nstart;
                    while(nn!=k) {
                        x2-=eps[nn-1]*a[nrow-1];
                        nn--;
                        nrow--;
                        if(nrow>nlast) nrow-=(nn-1);
                    }
                    nrow--;
                    a[nrow]=x2/eps[k-1];
                    if(ncol==k) break;
                }
            } else {
                for(nrow=k, ncol=ndiag; nrow<=n; nrow++){
                    a[ncol-1]=0.0;
                    ncol+=nrow;
                }
            }
            ndiag = ndiag-k;
        }
        return 0;
    }

    /**
     * cholA - CHOLESKY DECOMPOSITION OF SYMMETRIC POSITIVE DEFINITE MATRIX
     *         IN TRIANGLE STORAGE MODE
     * @param a matrix in triangle storage mode to be decomposed.
     * @param n dimension of matrix a[n*(n+1)/2].
     * @param eps work space for the calculation.
     * @return 0 for successful completion
     *         ir   breakdown of algorithm in row ir  [ir <= n]
     */
    private static int chola(double[] a, int n, double[] eps) {
        // Rows are 1-based. a is overwritten with the factor, and the diagonal holds square roots.
        double t, x, ra, mach;
        int i, j, k, l, ll, inc;
        int p;   /* for using as array index */

        i = 0;
        k = 0;
        inc = 1;   /* start of the current row */
        mach = 1.0e-20;
        eps[0] = mach;
        x = 0.0;
        ra = 0.0;

        for(ll=1; ll<=n; ll++){
            p = 0;
            for(j=1; j<=ll; j++){
                i++;
                x = a[i-1];
                if(j==ll) {
                    t = x*1.0e-20;
                    ra = t*t;
                }
                for(k=1, l=inc; k<=j; k++) {
                    p++;
                    if(k==j) break;
                    x = x-a[p-1]*a[l-1];
                    if(j==ll) {
                        t = a[p-1]*a[p-1]*eps[k-1];
                        ra += t*t;
                    }
                    l++;
                }
                if(j!=ll) {
                    // When an earlier pivot was zeroed, this entry must be negligible and is set
                    // to zero; otherwise the row fails.
                    if(a[p-1] == 0.0) {
                        t = a[i-1]*mach;
                        if(Math.abs(x)>Math.abs(t))
                            return(ll);
                        a[i-1] = 0.0;
                    } else {
                        a[i-1] = x/a[p-1];
                    }
                }
            }
            ra = Math.sqrt(ra);
            // ra estimates the rounding in the pivot. A pivot not above 5*ra, or a negative one,
            // stops with this row number. eps keeps each row's relative error, and mach keeps the
            // largest.
            if(! (Math.abs(x) > 5.0*ra))
                return(ll);
            if(x < 0.0)
                return(ll);
            a[i-1] = Math.sqrt(x);
            eps[k-1] = ra/x;
            if(eps[k-1]>mach) mach = eps[k-1];
            inc += ll;
        }
        return(0);
    }
}
