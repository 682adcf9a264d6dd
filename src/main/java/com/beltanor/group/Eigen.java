/*
 * Computes eigenvalues and eigenvectors of a symmetric matrix taken from a DArray, reading only
 * its lower triangle. init() stores the matrix, the component count and the standardize flag, and
 * run() does the work. run() packs the lower triangle and reduces it to tridiagonal form with
 * Householder reflections (house). It then either solves the whole spectrum by implicit QL
 * (evalvec), or, for a different count, finds selected eigenvalues with eval_m and their vectors
 * by inverse iteration with evec_m. backtran maps the vectors back through the saved reflections,
 * giving eigvals and eigvecs with one vector per row; a QL failure is reported through
 * getErr_msg().
 */
package com.beltanor.group;

import com.beltanor.datahandler.DArray;

import java.util.Arrays;

/**
 * Goal is to calculate eigen value and eigen vector of matrix
 * Due to matrix computing has been hidden in private function, user can only
 * change required setting through init(), then run the calculation.
 * The class can be reused if the setting keep unchanged.
 */
class Eigen {
	/**
	 * Selects the path in run(): a value equal to nr takes the full QL path, and any other value
	 * takes the eval_m/evec_m path.
	 */
	private int ncomp; //number of PC/ eigenvalue
	
	/**
	 * Only entries on or below the diagonal are read, by ext_lower.
	 */
	private double[][] in_arr; //Matrix required to do the computation
	/**
	 * ext_lower reads row i up to column i, so every row needs at least i+1 entries.
	 */
	int nr; //number of row for the matrix
	
	/**
	 * holding eigen value from the computation
	 */
	double[] eigvals;
	/**
	 * holding eigen vector from the computation
	 */
	double[][] eigvecs;
	
	/**
	 * When true, run() divides each vector by the square root of its eigenvalue as its last step.
	 */
	private boolean stand; //indicate the required computation is standardized or not
	
	//error message
	private String err_msg;
	/**
	 * Null unless evalvec gave up after 30 iterations; nothing resets it.
	 */
	String getErr_msg() {
		return err_msg;
	}
	
	/**
	 * Equals 2^-44, about 5.7e-14; it is the relative size below which elements count as
	 * negligible, and its square root scales the perturbation in evec_m.
	 */
	private static final double rdelp = Math.pow(16d, -11d); //machine precision
	 
	String val_s() {
		//convert eigen value to string
		return vec1_s(eigvals);
	}
	
	/**
	 * Formats x as braces around comma-joined values, e.g. [1.0, 2.5] gives "{[1.0,2.5]}"; an
	 * empty array gives "{[]}".
	 */
	private static String vec1_s(double[] x) {
		if (x == null) {
			return null;
		}
		
		final String ele_deli = ",";
		StringBuilder sb = new StringBuilder();
		sb.append("{[");
		for (int i = 0; i < x.length; i++) {
			sb.append(x[i]);
			if (i < x.length - 1) {
				sb.append(ele_deli);
			}
		}
		sb.append("]}");
		
		return sb.toString();
	}

	/**
	 * Each row gets its own braces, e.g. [[1,2],[3]] gives "{[{[1.0,2.0]},{[3.0]}]}".
	 */
	static String vec2_s(double[][] x) {
		//convert eigen vector to string
		if (x == null) {
			return null;
		}
		
		final String ele_deli = ",";
		StringBuilder sb = new StringBuilder();
		sb.append("{[");
		for (int i = 0; i < x.length; i++) {
			double[] y = x[i];
			
			sb.append("{[");
			for (int j = 0; j < y.length; j++) {
				sb.append(y[j]);
				if (j < y.length - 1) {
					sb.append(ele_deli);
				}
			}
			sb.append("]}");
			
			if (i < x.length - 1) {
				sb.append(ele_deli);
			}
		}
		sb.append("]}");
		
		return sb.toString();
	}
	
	String vec_s() {
		return vec2_s(eigvecs);
	}
	
	/**
	 * Must run before run(); it does not clear eigvals, eigvecs or err_msg left by an earlier run.
	 */
	void init(DArray mat, int nct, boolean stand) {
		/**
		 * mat: input matrix
		 * nct: number of component/ eigen value
		 * stand: using standardized matrix or not
		 */
		this.in_arr = mat.Array2double(null);
		this.ncomp = nct;
		this.nr = this.in_arr.length;
		
		this.stand = stand;
	}
	
	void run() {
		//let the computation begins..
		double[] arr = ext_lower();
		
		// house fills d with the tridiagonal diagonal, e with the sub-diagonal (e[i] links rows
		// i-1 and i, e[0] is 0) and z with the squares of e, which eval_m reads.
		double[] d = new double[nr];
		double[] e = new double[nr];
		double[] z = new double[nr];
		
		house(arr, nr, d, e, z);
		
		if (nr == ncomp) { //when number of component extracted is equal to matrix dimension
			// Starting from the identity lets evalvec accumulate its rotations into eigenvectors
			// of the tridiagonal matrix, one per row.
			eigvecs = new double[nr][nr];
			for (int i = 0; i < nr; i++) {
				Arrays.fill(eigvecs[i], 0);
				eigvecs[i][i] = 1;
			}
			evalvec(d, e, nr, eigvecs, nr);
			// On failure eigvals keeps its earlier value and eigvecs holds partly rotated rows.
			if (err_msg != null) {
				return;
			}
			
			//reverse the ascending eigenvalues so the largest comes first
			eigvals = new double[nr];
			// evalvec leaves d ascending, so d = [1,4,9] gives eigvals [9,4,1].
			for (int i = nr - 1, j = 0; j < nr; i--, j++) {
				eigvals[j] = d[i];
			}
		}
		else {
			//number of component extracted is smaller than matrix dimension
		
			double[][] wtw = new double[nr][nr];
			
			for (int i = 0; i < nr; i++) {
				Arrays.fill(wtw[i], 0);
				// wtw keeps the unnegated matrix for evec_m; d is negated because the lowest
				// eigenvalues of the negated matrix are the largest of the original.
				wtw[i][i] = d[i];
				d[i] = -d[i];
			}
			
			
			for (int i = 1; i < nr; i++) {
				wtw[i][i - 1] = e[i];
				wtw[i - 1][i] = e[i];
			}
			
			// eval_m overwrites both d and z; z's squared off-diagonals are the form it expects.
			eval_m(d, z, nr, ncomp);
			
			//arr for eigen value
			for (int i = 0; i < nr; i++) {
				d[i] = -d[i];
			}
			// eval_m stores its its-th value in d[its-1], so after negating back, the first ncomp
			// entries are taken.
			eigvals = Arrays.copyOf(d, ncomp);
			
			// Scratch for evec_m: the first nr rows hold the factored shifted matrix and row nr
			// holds the iteration vector.
			double[][] wk2 = new double[nr + 2][nr];
			
			eigvecs = new double[ncomp][nr];
			
			for (int i = 0; i < ncomp; i++) {
				Arrays.fill(eigvecs[i], 0);
			}

			// evec_m shifts nearly equal eigenvalues in place, so it works on a copy and eigvals
			// is not changed.
			double[] w1d = Arrays.copyOf(eigvals, eigvals.length);
			evec_m(wtw, nr, w1d, eigvecs, wk2);
		}

		// Both paths give vectors of the tridiagonal matrix; backtran turns them into vectors of
		// the input matrix.
		backtran(arr, nr, ncomp, eigvecs);
		
		if (nr == ncomp) {
			// Reversing the rows puts the vector for the largest eigenvalue first, matching
			// eigvals.
			eigvecs = rev_col_order(eigvecs);
		}
		else {
			// evec_m scales each vector so its largest-magnitude entry is 1, so unit length must
			// be restored here; the QL vectors start orthonormal and stay so under rotations and
			// reflections.
			renorm(eigvecs);
		}
		
		pos_neg_adj(eigvecs);
		
		//divide each element by the square root of eigen value /singular value
		//when standardized = true
		if (this.stand) {
			// A zero eigenvalue gives infinite or NaN entries, and a negative one gives NaN, since
			// Math.sqrt of a negative is NaN.
			for (int i = 0; i < ncomp; i++) {
				double sq_eigval = Math.sqrt(eigvals[i]);
				for (int j = 0; j < nr; j++) {
					eigvecs[i][j] = eigvecs[i][j] / sq_eigval;
				}
			}
		}
	}
	
	/**
	 * Packs row by row; for nr = 3 the order is a00,a10,a11,a20,a21,a22, in 6 slots.
	 */
	private double[] ext_lower() {
		//extract lower part of matrix to 1 dimension array
		int c = 0;
		double[] r = new double[nr * (nr + 1) / 2];
		
		for (int i = 0; i < nr; i++) {
			double[] row = in_arr[i];
			
			for (int j = 0; j <= i; j++) {
				r[c] = row[j];
				c++;
			}
		}
		
		return r;
	}

	/**
	 * Copies forward, so the overlapping shift in evalvec (soff one ahead of toff) reads each
	 * element before overwriting it.
	 */
	private void vecgcpy(double[] d, int toff, double[] s, int soff, int len) {
		for (int i = 0; i < len; i++, toff++, soff++) {
			d[toff] = s[soff];
		}
	}
	
	/**
	 * On return d is ascending and, when ma >= n, row k of z is the vector for d[k].
	 */
	private void evalvec(double[] d, double[] e, int n, double[][] z, int ma) {
		//implicit QL on the tridiagonal matrix (diagonal d, off-diagonal e)
		if (n <= 0) {
			return;
		}
		
		//shift off-diagonal elements down by one
		vecgcpy(e, 0, e, 1, n - 1);
		
		// After the shift e[i] couples i and i+1; the last diagonal has no partner.
		e[n - 1] = 0;
		
		// tst1 keeps the largest threshold seen and never shrinks as l advances.
		double tst1 = 0;
		double De = 0;
		
		for (int l = 1; l <= n; l++) {
			int itc = 0;
			int lm = l - 1;
			
			//find e[m] that is small enough 
			double thr = rdelp * (Math.abs(d[lm]) + Math.abs(e[lm]));
			
			if (tst1 < thr) {
				tst1 = thr;
			}
			
			int m;
			// Stops at the first negligible e[m-1]; e[n-1] is 0, so m never passes n, and m == l
			// means d[l-1] is already converged.
			for (m = l; m <= n; m++) {
				if (Math.abs(e[m - 1]) <= tst1) {
					break;
				}
			}
			
			if (m != l) {
				while (true) {
					// Each eigenvalue gets 30 sweeps; past that, d and z are left part-way
					// through.
					if (itc == 30) {
						err_msg = "Not converge in 30 iteration";
						return;
					}
					
					itc++;
					double q = d[lm];
					// rt takes g's sign (negative when g is 0), so g + rt adds magnitudes and
					// avoids cancellation in the shift.
					double g = (d[l] - q) / (e[lm] + e[lm]);
					double rt = Math.sqrt(g * g + 1);
					
					if (!(g > 0)) {
						rt = -rt;
					}
					
					d[lm] = e[lm] / (g + rt);
					double h = q - d[lm];
					
					// The shift h comes off every later diagonal; De collects the total, which is
					// added back to d[lm] once it converges.
					for (int i = l + 1; i <= n; i++) {
						d[i - 1] -= h;
					}
					
					De = De + h;
					double P = d[m - 1];
					
					if (l <= m - 1) {
						double c = 1;
						double s = 0;
						
						//do plane rotation
						for (int i = m - 1; i >= l; i--) {
							double f = e[i - 1] * c;
							double b = c * P;
							// Each branch divides by the larger of P and e[i-1], so t lies in
							// [-1,1] and t*t+1 cannot overflow.
							if (Math.abs(P) >= Math.abs(e[i - 1])) {
								double t = e[i - 1] / P;
								double rtmp = Math.sqrt(t * t + 1);
								e[i] = s * P * rtmp;
								s = t / rtmp;
								c = 1 / rtmp;
							}
							else {
								double t = P / e[i - 1];
								double rtmp = Math.sqrt(t * t + 1);
								e[i] = s * e[i - 1] * rtmp;
								s = 1 / rtmp;
								c = t * s;
							}
							
							P = d[i - 1] * c - s * f;
							d[i] = b + (f * c + d[i - 1] * s) * s;
							//plane rotation end
							
							//apply rotation to eigenvectors
							if (ma >= n) {
								// Applies the same rotation to rows i and i-1 of z.
								for (int j = 1; j <= n; j++) {
									double ztmp = z[i][j - 1];
									z[i][j - 1] = z[i - 1][j - 1] * s + c * ztmp;
									z[i - 1][j - 1] = z[i - 1][j - 1] * c - ztmp * s;
								}
							}
						}
						
						e[lm] = s * P;
						d[lm] = c * P;
						if (Math.abs(e[lm]) <= tst1) {
							break;
						}
					}
				}
			}
			
			// Restores the accumulated shift, whether or not this l needed iterations.
			d[lm] += De;
		}
		
		//order eigenvalue and eigenvector
		for (int i = 1; i <= n; i++) {
			// Selection sort into ascending order, swapping z rows too; d = [4,1,9] becomes
			// [1,4,9] with rows 0 and 1 swapped.
			int k = i;
			int p = i - 1;
			double q = d[p];
			for (int j = i + 1; j <= n; j++) {
				if (d[j - 1] < q) {
					k = j;
					q = d[j - 1];
				}
			}
			
			if (k == i) {
				continue;
			}
			
			d[k - 1] = d[p];
			d[p] = q;
			
			if (ma >= n) {
				for (int j = 1; j <= n; j++) {
					double ztmp = z[p][j - 1];
					z[p][j - 1] = z[k - 1][j - 1];
					z[k - 1][j - 1] = ztmp;
				}
			}
		}
		//order eigenvalue and eigenvector end
	}
	
	/**
	 * Returns a new array whose row k is row nrow-1-k of mat; mat needs at least one row.
	 */
	private double[][] rev_col_order(double[][] mat) {
		//reverse column order
		int ncol = mat[0].length;
		int nrow = mat.length;
		
		double[][] m = new double[nrow][ncol];
		
		for (int i = 0; i < nrow; i++) {
			vecgcpy(m[i], 0, mat[nrow - i - 1], 0, ncol);
		}
		
		return m;
	}
	
	/**
	 * Zeros are not counted and a tie keeps the sign; [-1,-2,3] gives c = -1 and becomes [1,2,-3].
	 */
	private void pos_neg_adj(double[][] arr) {
		//flip sign of a vector if the majority of its elements are negative
		for (int i = 0; i < ncomp; i++) {
			double[] iarr = arr[i];
			int c = 0;
			for (int j = 0; j < nr; j++) {
				double v = iarr[j];
				
				if (v < 0) {
					c--;
				}
				else {
					if (v > 0) {
						c++;
					}
				}
			}
			
			if (c < 0) {
				//convert to positive
				for (int k = 0; k < nr; k++) {
					iarr[k] = -iarr[k];
				}
			}
		}
	}
	
	/**
	 * Scales each of the first ncomp rows to unit length; an all-zero row is left as is.
	 */
	private void renorm(double[][] arr) {
		//adhoc renormalization
		for (int i = 0; i < ncomp; i++) {
			double[] irow = arr[i];
			double s = 0;
			for (int j = 0; j < nr; j++) {
				s += irow[j] * irow[j];
			}
			
			if (s != 0) {
				s = Math.sqrt(s);
				
				for (int j = 0; j < nr; j++) {
					irow[j] /= s;
				}
			}
		}
	}

	/**
	 * Applies the reflections in packed row order 2..n to each kept vector z[j].
	 */
	private void backtran(double[] lparr, int n, int ncomp, double[][] z) {
		//apply the householder transformations back to the eigenvectors
		for (int i = 2; i <= n; i++) {
			// stski is the packed start of 1-based row i; entries before its diagonal hold the
			// reflection vector u, and the diagonal slot holds h*r*r, set by house, used as
			// divisor q; 0 means row i had no reflection.
			int stski = i * (i - 1) / 2;
			double q = lparr[stski + i - 1];
			
			if (q == 0) {
				continue;
			}
			
			for (int j = 0; j < ncomp; j++) {
				double t = 0;
				for (int k = 1; k < i; k++) {
					t += lparr[stski + k - 1] * z[j][k - 1];
				}
				
				// z[j] becomes z[j] - u*(u.z[j])/q over the first i-1 entries.
				t = t / q;
				
				for (int k = 1; k < i; k++) {
					z[j][k - 1] = z[j][k - 1] - lparr[stski + k - 1] * t;
				}
			}
		}
	}

	/**
	 * Leaves the its-th found value in d[its-1] and a running error sum in e[its-1].
	 */
	private void eval_m(double[] d, double[] e, int n, int m1) {
		//lowest m1 eigenvalues of the tridiagonal matrix with diagonal d and squared off-diagonal e
		double x0 = d[0];
		double u = 0;
		
		//lower bound of the eigenvalues
		for (int p = 0; p < n; p++) {
			// Zeroes e[p] when its root u is tiny beside both diagonals, then takes the least d[p]
			// minus both adjacent off-diagonal roots; shifting by this bound makes every diagonal
			// non-negative.
			if (p == 0 || u <= rdelp * (Math.abs(d[p]) + Math.abs(d[p - 1]))) {
				e[p] = 0;
			}
			
			double e1 = 0;
			if (p != n - 1) {
				e1 = Math.sqrt(e[p + 1]);
			}
			
			x0 = Math.min(d[p] - u - e1, x0);
			u = e1;
		}
		
		for (int p = 0; p < n; p++) {
			d[p] -= x0;
		}

		double w = 0;
		double xu = 0;
		double esum = 0;
		
		// Each pass sweeps up from the bottom until a trailing pivot w1 falls within plus or minus
		// xu, then records the accumulated shift x0; a pivot below -xu ends the method early,
		// leaving the later d entries without found values.
		for (int its = 1; its <= m1; its++) {
			x0 += w;
			int last = n - 1;
			double w1 = d[last] - w;

			// xu only grows, tracking rdelp times the current shift.
			double atol = Math.abs(rdelp * x0);
			if (xu < atol) {
				xu = atol;
			}
			
			boolean small;
			if (w1 <= xu) {
				if (!(w1 >= -xu)) {
					return;
				}
				small = true;
			}
			else {
				small = false;
			}
			
			double q;
			double c2;
			int p;
			if (!small) {
				if (its != n) {
					for (int p1 = its; p1 < n; p1++) {
						// The threshold is squared because e holds squared off-diagonals.
						if (e[p1] <= Math.pow(rdelp * (d[p1] + d[p1 - 1]), 2)) {
							e[p1] = 0;
						}
					}
				}
				
				c2 = e[last] / w1;
				q = w1 + c2;
				double h;
				boolean found;
				
				if (its != n) {
					int q2 = n - its;
					h = 1;
					p = n;
					int j = 1;
					
					while (true) {
						if (j > q2) {
							found = false;
							break;
						}
						
						p = n - j;
						int pm = p - 1;
						double c = d[pm] - w - c2;
						double ratio = c / q;
						h = h * ratio + 1;
						double t = ratio * c2;
						d[p] = q + t;
						w1 = c - t;
						
						if (w1 <= xu) {
							if (w1 >= -xu) {
								found = true;
								break;
							}
							return;
						}
						
						c2 = e[pm] / c;
						q = w1 + c2;
						e[p] = t * q;
						j++;
					}
				}
				else {
					h = 1;
					found = false;
					p = n;
				}
				
				if (!found) {
					d[its - 1] = q;
					w = q / h;
					// While adding w still changes x0, the same its is repeated with the larger
					// shift; its-- cancels the loop's increment.
					if (x0 + w > x0) {
						its--;
						continue;
					}
					
					e[0] = its;
					if (2 < n) {
						w1 = q;
						// p moves to the smallest remaining diagonal and w resets to 0.
						for (int p1 = its; p1 <= n; p1++) {
							if (d[p1 - 1] <= w1) {
								w1 = d[p1 - 1];
								p = p1;
							}
						}
						w = 0;
					}
					else {
						w1 = q;
						w = 0;
					}
				}
			}
			else {
				c2 = e[last] / w1;
				q = w1 + c2;
				p = n;
			}

			if (p < n) {
				e[p] = e[p - 1] * c2 / q;
			}
			
			if (p != its) {
				// Frees slot its-1 for x0 by moving d and e entries its-1..p-2 up one index,
				// taking w off each d.
				for (int p1 = 1; p1 <= p - its; p1++) {
					int b = p - p1;
					d[b] = d[b - 1] - w;
					e[b] = e[b - 1];
				}
			}
			
			d[its - 1] = x0;
			esum += Math.abs(w1);
			e[its - 1] = esum;
		}
	}

	/**
	 * For each of the first ncomp eigenvalues in w1, solves the shifted tridiagonal system against
	 * a start vector and keeps the result as row j of mat3, scaled so that its largest-magnitude
	 * entry is 1.
	 */
	private void evec_m(double[][] wtw, int m, double[] w1, double[][] mat3, double[][] wk2) {
		//eigen vector matrix,  mat3, extraction by inverse iteration
		int m1 = m + 1;
		double betau = 0.0;
		double sn = 0.0;
		double toler = 0.0;
		int mr = 0;
		
		// i is 1-based and j 0-based; they step together, so at most ncomp vectors are made.
		for (int i = 1, j = 0; i <= m && j < ncomp; i++, j++) {
			if (mr < i) {
				//find the end of the unreduced block
				for (int ka = i; ka <= m; ka++) {
					mr = ka;
					if (ka == m || wtw[ka - 1][ka] == 0) {
						break;
					}
				}
				
				double u = 0;
				int l = 1;
				// u becomes the largest absolute column sum (1-norm) of the leading mr-by-mr part;
				// an all-zero part uses 1.
				for (int ka = 1; ka <= mr; ka++) {
					double cs = 0;
					for (; l <= mr; l++) {
						cs += Math.abs(wtw[l - 1][ka - 1]);
					}
					
					if (cs > u) {
						u = cs;
					}
					l = ka;
				}
				
				if (u == 0) {
					u = 1;
				}
				
				betau = Math.sqrt(rdelp) * u;
				sn = Math.sqrt(mr);
				toler = 0.1 / sn;
			}

			//perturb the eigenvalue until it is separated from the previous ones
			int im = i - 1;
			double wki = w1[im];
			boolean sep = false;
			boolean first = true;
			
			// Nudges by betau until the value is at least betau from every earlier one, e.g. w1 =
			// [5,5] gives 5 and 5+betau, so the solves yield different vectors.
			l126:
			while (!sep) {
				if (!first) {
					wki = wki + betau;
				}
				else {
					first = false;
				}
				
				for (int l = 1; l <= im; l++) {
					if (Math.abs(w1[i - l - 1] - wki) < betau) {
						sep = false;
						continue l126;
					}
				}
				sep = true;
			}
			
			w1[im] = wki;
			
			//shifted matrix, row m1 - 1 holds the iteration vector
			int col = 0;
			int row = 0;
			// Row r receives wtw's entries from column r-1 onward minus wki on the diagonal, and
			// the start vector is filled with betau.
			while (row < mr) {
				for (; col < mr; col++) {
					wk2[row][col] = wtw[col][row];
				}
				wk2[row][row] = wk2[row][row] - wki;
				wk2[m1 - 1][row] = betau;
				col = row;
				row++;
			}
			
			//elimination with row exchange
			if (mr != 0) {
				// Gaussian elimination swapping adjacent rows when the lower row's leading entry
				// is larger; a zero pivot becomes betau so the solve never divides by zero.
				for (int r = 1; r < mr; r++) {
					int rm = r - 1;
					if (Math.abs(wk2[r][rm]) > Math.abs(wk2[rm][rm])) {
						for (int c = rm; c < mr; c++) {
							double temp = wk2[r][c];
							wk2[r][c] = wk2[rm][c];
							wk2[rm][c] = temp;
						}
					}
					
					if (wk2[rm][rm] == 0) {
						wk2[rm][rm] = betau;
					}
					
					double u = wk2[r][rm] / wk2[rm][rm];
					if (u != 0) {
						for (int c = r; c < mr; c++) {
							wk2[r][c] = wk2[r][c] - u * wk2[rm][c];
						}
					}
				}
			}
			
			if (wk2[mr - 1][mr - 1] == 0) {
				wk2[mr - 1][mr - 1] = betau;
			}
			
			int wr = m1 - 1;
			int itn = 0;
			while (true) {
				//back substitution
				for (int l = 1; l <= mr; l++) {
					int kap = mr + 1 - l;
					int kp = kap - 1;
					double dotp = wk2[wr][kp];
					
					if (kap != mr) {
						while (++kap <= mr) {
							dotp = dotp - wk2[kp][kap - 1] * wk2[wr][kap - 1];
						}
					}
					
					wk2[wr][kp] = dotp / wk2[kp][kp];
				}
				
				itn++;
				double u = 0;
				double umax = 0;
				int jmax = 0;
				
				for (int l = 1; l <= mr; l++) {
					double ctmp = Math.abs(wk2[wr][l - 1]);
					
					if (umax < ctmp) {
						jmax = l;
						umax = ctmp;
					}
					
					u = u + ctmp;
				}
				
				// A large enough solution is accepted and divided by its largest-magnitude entry;
				// positions past the block are set to 0.
				if (!(u < toler)) {
					double ctmp = 1 / wk2[wr][jmax - 1];
					
					for (int l = 0; l < mr; l++) {
						mat3[j][l] = wk2[wr][l] * ctmp;
					}
					
					if (mr != m) {
						for (int l = mr; l < m; l++) {
							mat3[j][l] = 0.0;
						}
					}
					break;
				}
				
				// Otherwise a new start vector is tried, with a different spike position each
				// time, until mr solves have been made.
				if (itn < mr) {
					double ctmp = betau / (sn + 1);
					wk2[wr][0] = betau;
					
					for (int l = 2; l <= mr; l++) {
						wk2[wr][l - 1] = ctmp;
					}
					
					wk2[wr][mr - itn] = wk2[wr][mr - itn] - betau * sn;
					continue;
				}
				
				// After mr solves without success the vector is left zero.
				for (int l = 1; l < m; l++) {
					mat3[j][l - 1] = 0.0;
				}
				break;
			}
		}
	}
	
	/**
	 * Householder reduction from the last row up: each row's off-diagonal part is scaled by its
	 * absolute sum r, reflected into one element e[l], and the remaining submatrix is updated; the
	 * scaled vector and h*r*r stay in lparr for backtran.
	 */
	private void house(double[] lparr, int n, double[] d, double[] e, double[] z) {
		//householder reduction of the packed lower triangle to tridiagonal form
		int n1 = n + 1;
		// k starts at the last packed index, the diagonal of row n, and drops by nrow per row.
		int k = n * n1 / 2 - 1;
		double h = 0;
		
		Arrays.fill(d, 0);
		
		// im1 is the packed start of the current row.
		int im1 = k + 1 - n;
		for (int ii = 1; ii <= n; ii++) {
			int nrow = n1 - ii;
			int l = nrow - 1;
			double r;
			boolean nowork;
			if (l < 0) {
				r = 0;
				nowork = true;
			}
			else {
				int kk = k;
				r = 0;
				for (int kj = 1; kj <= l; kj++) {
					kk--;
					r += Math.abs(lparr[kk]);
				}
				
				if (r == 0) {
					nowork = true;
				}
				else {
					nowork = false;
				}
			}
			
			// A zero row needs no reflection; this always happens for row 0, leaving e[0] and z[0]
			// at 0.
			if (nowork) {
				e[l] = 0;
				z[l] = 0;
			}
			else {
				//r,scale
				double znm = 1 / r;
				int kk = k;
				double scale = 0;
				for (int kj = 1; kj <= l; kj++) {
					kk--;
					lparr[kk] *= znm;
					scale += lparr[kk] * lparr[kk];
				}
				
				// z[l] equals e[l] squared, since e[l] = r*g and g*g = scale.
				z[l] = r * r * scale;
				int t2 = k - 1;
				double f = lparr[t2];
				
				double g = Math.sqrt(scale);
				// g takes the opposite sign to f so that f - g does not cancel.
				if (f > 0) {
					g = -g;
				}
				
				e[l] = r * g;
				h = scale - f * g;
				lparr[t2] = f - g;
				// Builds p = A*u/h in e and then K = u.p/(2h), and subtracts u*q' + q*u' from the
				// packed lower triangle with q = p - K*u.
				if (l != 1) {
					double sf = 0;
					int m2 = 1;
					int next;
					for (int kj1 = 1; kj1 <= l; kj1 = next) {
						int m1 = m2;
						int m1k = im1 + 1;
						double gs = 0;
						for (int j2 = 1; j2 <= kj1; j2++) {
							gs = gs + lparr[m1 - 1] * lparr[m1k - 1];
							m1++;
							m1k++;
						}
						
						next = kj1 + 1;
						if (l >= next) {
							int m2k = m1 + (kj1 - 1);
							for (int j2 = next; j2 <= l; j2++) {
								gs = gs + lparr[m2k - 1] * lparr[m1k - 1];
								m2k = m2k + j2;
								m1k++;
							}
						}
						
						e[kj1 - 1] = gs / h;
						sf = sf + e[kj1 - 1] * lparr[im1 + kj1 - 1];
						m2 = m2 + kj1;
					}
					
					
					double hh = sf / (h + h);
					int m1 = 1;
					
					for (int kj1 = 1; kj1 <= l; kj1++) {
						double fk = lparr[im1 + kj1 - 1];
						double gk = e[kj1 - 1] -= hh * fk;
						for (int j2 = 1; j2 <= kj1; j2++) {
							lparr[m1 - 1] = lparr[m1 - 1] - (e[j2 - 1] * fk + lparr[im1 + j2 - 1] * gk);
							m1++;
						}
					}
				}
				
				// Undoes the 1/r scaling of the stored vector, so backtran's divisor is h*r*r.
				for (int jj = 0; jj < l; jj++) {
					lparr[im1 + jj] *= r;
				}
			}
			
			// Reads the diagonal before its slot is reused for backtran's divisor.
			int t = im1 + nrow - 1;
			d[l] = lparr[t];
			lparr[t] = h * r * r;
			
			im1 -= l;
			k -= nrow;
			h = 0;
		}
		
	}
}
