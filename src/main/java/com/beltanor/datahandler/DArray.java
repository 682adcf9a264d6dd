package com.beltanor.datahandler;

import com.beltanor.regr.StatInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Column container. The row count is the largest column size seen, and setRows can later lower it
 * to the rows actually filled.
 */
public class DArray {
	
	private final ArrayList<DVector> Columns = new ArrayList<>(); // Container just holds DVector items
	
	/**
	 * Zero means the reference time has not been set yet. The first constructor call replaces it
	 * with the 1960-01-01 epoch milliseconds.
	 */
	private static Long TIMESINCE = 0L; // 1960-01-01
	
	// Row Count : Row and column definitions.
	// can only be reduced with setRows
	private int nrows; // local copy of the biggest of the DVector nrows's
	
	public DVector getColumn(int icol) { return Columns.get(icol); }
	
	public DArray() {
		if(TIMESINCE==0) { // set the 1960-01-01 reference time once
			try {
				// SimpleDateFormat uses the default time zone, so the reference is local midnight
				// of that day.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
				Date timesince = formatter.parse("19600101");
				if(timesince!=null) TIMESINCE = timesince.getTime();
			} catch (ParseException | NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	// special for DArray init when it knows nrow
	void setRows(int nrows) { if(nrows<this.nrows) this.nrows = nrows; }
	
	/**
	 * Copies only the column names and formats. It creates new empty number columns of getNRows()
	 * rows; cell values are not transferred.
	 */
	public DArray copyDArray(){
		DArray output = new DArray();
		for (int n = 0; n < getNCols(); n++) {
			// transfer the item
			output.setVec(n, Columns.get(n).getName(), DVector.TYPE_NUMBER, getNRows(), Columns.get(n).getDformat());

		}
		return output;
	}
	
	public DVector getvec(int icol) { return Columns.get(icol);	}
	public double[] getDVec(int icol) {
		return Columns.get(icol).getDVec();
	}
	public int getNRows() { return nrows; }
	public int getNCols() {	return Columns.size(); }
	
	/**
	 * List add inserts at icol and shifts later columns, so icol must not exceed the current
	 * column count. Columns are built in order 0..n-1.
	 */
	void setVec(int icol, String hdr, int ReqType, int nrows, String dformat) {
		// if new nrows bigger than old, or none set yet, then set.
		if (nrows > this.nrows || this.nrows == 0) this.nrows = nrows; 	// local copy of the bigest.
		DVector va = new DVector(hdr, ReqType, nrows, dformat);
		Columns.add(icol,va);
	}
	public void setValue (int irow, int icol, Double val) { // must be double..
		Columns.get(icol).setDouble(irow, val);
	}
	// major format parse
	void parseCell(int irow, int icol, String stInput) {
		Columns.get(icol).parseSet(irow, stInput);
	}

	/**
	 * Returns an np x np array whose columns are named after the source columns. Only the upper
	 * triangle is computed, and each value is mirrored.
	 */
	public DArray varco(int[] fcols, boolean cormat) { // correlations instead of covariances when cormat is true
		// fcols = field cols : so include ALL if not passed
		int np = fcols != null ? fcols.length : getNCols();
		DArray covarray = new DArray();
		for (int i = 0; i < np; i++) { // Create the output columns, named after the source columns
			if (fcols == null) { // all cols
				covarray.setVec(i, getvec(i).getName(), DVector.TYPE_NUMBER, np, getvec(i).getDformat());
			} else { // use the field cols definition
				covarray.setVec(i, getvec(fcols[i]).getName(), DVector.TYPE_NUMBER, np, getvec(fcols[i]).getDformat());
			}
		}
		// FILL IN THE (symmetric) MATRIX..
		for (int i = 0; i < np; i++) { 
			double[] xvec = fcols == null ? getDVec(i) : getDVec(fcols[i]);
			// k starts at i, so the diagonal and each pair are computed once.
			for (int k = i; k < np; k++) {
				double[] yvec = fcols == null ? getDVec(k) : getDVec(fcols[k]);
				StatInfo t = new StatInfo(xvec, yvec);
				Double getcov;
				if (!cormat) { // non-cormat
					// Fewer than two data points leaves the cell null. Example: covar_n 10 with
					// ndata 5 gives 10 / 4 = 2.5.
					if (t.ndata > 1) {
						// UNBIASED COVARIANCE ESTIMATOR.
						getcov = t.covar_n / (t.ndata - 1);
					} else {
						getcov = null;
					}
				} else {
					getcov = t.coef;
				}
				covarray.setValue(k, i, getcov);
				covarray.setValue(i, k, getcov);
			}	
		}
		return covarray;
	}

	// days since 1960-01-01, the number a date stands for
	static double days(Date date) {
		return (date.getTime() - TIMESINCE)/86400000.0;
	}

	// dates are returned as days since 1960-01-01, strings and missing cells as 0
	public double[][] Array2double(int[] fcols) { // 0 = first col 
		int outrow = getNRows();
		int outcol;
		if (fcols == null) {
			outcol = getNCols();
		} else {
			outcol = fcols.length;
		}	
		double[][] output = new double[outcol][outrow]; // [column][row]
		int srcCol;
		for (int coli = 0; coli < outcol; coli++) {
			srcCol = fcols == null ? coli : fcols[coli];
			DVector vec = getvec(srcCol);
			int vecRowType = vec.getType();
			for (int rowi = 0; rowi < outrow; rowi++) {
				switch (vecRowType) {
				case DVector.TYPE_NUMBER:
				case DVector.TYPE_DATE:
					// a missing cell stays 0.0
					Double cell = vec.getDouble(rowi);
					if (cell != null) output[coli][rowi] = cell; break;
				default: output[coli][rowi] = 0.0;
				}
			}
		}
		return output;
	}
	
}
