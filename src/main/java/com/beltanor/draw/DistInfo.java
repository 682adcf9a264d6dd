/*
 * Holds one distribution request: a code from the constants below, the parsed input and two
 * parameters, an inversion flag, and an output the caller fills in later through setOut. Text that
 * does not parse as a number is stored as null rather than failing construction.
 */
package com.beltanor.draw;

import com.beltanor.randgen.R;

public class DistInfo {

	public static final int NORMAL = 0;
	public static final int STUDENT = 1;
	public static final int CHISQUARED = 2;
	public static final int FDIST = 3;
	public static final int POISSON = 4;
	public static final int BINOMIAL = 5;
	
	/**
	 * String resource ids indexed by the codes above, so their order must match 0 to 5.
	 */
	private static final int[] probList = {
		R.string.normal, R.string.student,
		R.string.chisquared, R.string.fdist,
		R.string.poisson, R.string.binomial
	};

	public static int getSize() {
		return probList.length;
	}

	final int dist;
	private Double input;
	private Double param1;
	private Double param2;
	/**
	 * When true, the drawing marks out instead of input as the x value.
	 */
	private final boolean inversion;
	private Double out;

	public DistInfo(int dist, 
	                String input, String param1, String param2,
	                boolean isInv) {
		this.dist = dist;
		try {
			this.input = Double.parseDouble(input);
		} catch (NumberFormatException nfe) {
			this.input = null;
		}
		try {
			this.param1 = Double.parseDouble(param1);
		} catch (NumberFormatException nfe) {
			this.param1 = null;
		}
		try {
			this.param2 = Double.parseDouble(param2);
		} catch (NumberFormatException nfe) {
			this.param2 = null;
		}
		this.inversion = isInv;
	}

	public int getDist() {
		return dist;
	}

	int getDistRid() {
		// Codes outside 0 to 5 throw ArrayIndexOutOfBoundsException.
		return probList[dist];
	}

	public static int getDistRid(int dist) {
		return probList[dist];
	}

	public Double getInput() {
		return input;
	}

	public Double getParam1() {
		return param1;
	}

	public Double getParam2() {
		return param2;
	}

	public boolean isInversion() {
		return inversion;
	}

	public Double getOut() {
		return out;
	}

	public void setOut(Double out) {
		this.out = out;
	}
	
}
