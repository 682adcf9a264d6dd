/*
 * Turns chosen columns of a loaded table into a binary classification tree. The constructor runs
 * LoadData and then buildModel. LoadData builds an Attribute of sorted distinct values for each
 * predictor and for the response, encodes every cell as that value's position in its list, and
 * wraps the codes with per-row weights in a DataSet. buildModel then grows a TreeNode over all
 * rows and predictors. If the response lacks exactly two distinct values, LoadData stops early and
 * sets errmsg, so no tree is built and getTree returns null.
 */
package com.beltanor.tree;

import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.DVector;
import com.beltanor.randgen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

class C45 {
    /**
     * Number of distinct response values required; a column with two labels plus a missing value
     * has three and is rejected.
     */
    static final int NRESPONSE = 2;

    private static final double log2 = Math.log(2);

    private final DArray inarr;
    private final int[] xcols;
    private final int ycol;
    private final int wcol;

    private DataSet m_dataset;
    private TreeNode root;

    /**
     * Zero when loading succeeded; otherwise a string resource id that the caller shows as the
     * error message.
     */
    int errmsg = 0;

    C45(DArray input, int[] xcols, int ycol, int wcol) {
        this.inarr = input;
        this.xcols = xcols;
        this.ycol = ycol;
        this.wcol = wcol;

        LoadData();

        buildModel();
    }

    private void buildModel() {
        // m_dataset is null when the response check failed, and a table of two or fewer rows also
        // yields no tree.
        if (m_dataset != null && m_dataset.size() > NRESPONSE && m_dataset.nAttributes() > 0) {
            root = new TreeNode(m_dataset, genRangeI(m_dataset.size() - 1),
                    genRangeI(xcols.length - 1), m_dataset.outCol, 0, true);
        }
    }

    /**
     * Shannon entropy in bits of possibly weighted counts, normalized by their sum; zero counts
     * are skipped because 0 times log 0 would give NaN. For example {3, 3} gives 1.0, {4, 0} gives
     * 0.0, and an all-zero list returns 0.
     */
    static double entropy(double[] dist) {
        double se = 0.0;
        for (double val : dist) {
            se += val;
        }

        if (se == 0.0)
            return 0.0;
        double entOfDist = 0.0;
        for (double val : dist) {
            double p = val / se;
            if (p > 0.0) {
                entOfDist -= p * Math.log(p);
            }
        }
        return entOfDist / log2;
    }

    /**
     * Returns 0..max, so genRangeI(size - 1) lists every row index; a max of -1 gives an empty
     * array.
     */
    private static int[] genRangeI(int max) {
        int[] ret = new int[max + 1];
        for (int i = 0, j = 0; i <= max; i++, j++) {
            ret[j] = i;
        }
        return ret;
    }

    private Attribute newNominal(String inName, String[] inlist) {
        Attribute attr = new Attribute(inName, Attribute.NOMINAL);
        attr.setList(inlist);
        return attr;
    }

    private Attribute newNumeric(String inName, String[] inlist) {
        Attribute attr = new Attribute(inName, Attribute.NUMERIC);
        attr.setList(inlist);
        return attr;
    }

    /**
     * Distinct values in ascending order: TreeNode splits a numeric attribute by position, the
     * "<=" side keeping values 0..i.
     */
    private String[] genListN(DVector inVec) {
        Double[] tempList = (new HashSet<>(Arrays.asList(inVec.getDblVec()))).toArray(new Double[0]);
        // a missing value sorts first and is listed as "null", which elementOf reads as missing
        Arrays.sort(tempList, (a, b) -> a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b)));
        String[] retList = new String[tempList.length];
        for (int i = 0; i < tempList.length; i++) {
            retList[i] = String.valueOf(tempList[i]);
        }
        return retList;
    }

    private String[] genListS(DVector inVec) {
        String[] retList = (new HashSet<>(Arrays.asList(inVec.getSVec()))).toArray(new String[0]);
        // nominal lookups use a binary search, so the list has to be sorted
        Arrays.sort(retList, (a, b) -> a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b)));
        return retList;
    }

    private void LoadData() {
        DVector yvec = inarr.getColumn(ycol - 1);
        Attribute yattr;
        if (yvec.getType() == DVector.TYPE_STRING) {
            yattr = newNominal(yvec.getName(), genListS(yvec));
        } else {
            yattr = newNumeric(yvec.getName(), genListN(yvec));
        }
        if (yattr.size() != NRESPONSE) {
            errmsg = R.string.err_nonbinary;
            return;
        }

        // The response goes last, at index xcols.length, which is the outCol passed to DataSet.
        Attribute[] attrlist = new Attribute[xcols.length + 1];
        attrlist[xcols.length] = yattr;
        for (int i = 0; i < xcols.length; ++i) {
            DVector xvec = inarr.getColumn(xcols[i] - 1);
            if (xvec.getType() == DVector.TYPE_STRING) {
                attrlist[i] = newNominal(xvec.getName(), genListS(xvec));
            } else {
                attrlist[i] = newNumeric(xvec.getName(), genListN(xvec));
            }
        }

        ArrayList<int[]> icols = new ArrayList<>();
        double[] wcols;
        int dim = inarr.getNRows();
        // A weight column number outside the table, including the -1 the screen sends for an empty
        // field, gives every row a weight of 1.
        if (wcol < 1 || wcol > inarr.getNCols()) {
            wcols = new double[dim];
            for (int i = 0; i < inarr.getNRows(); ++i) {
                wcols[i] = 1;
            }
        } else {
            wcols = inarr.getDVec(this.wcol - 1);
        }
        for (int i = 0; i < attrlist.length; i++) {
            icols.add(new int[dim]);
        }
        // DataSet keeps this same list, so the codes filled in below are what it later reads.
        m_dataset = new DataSet(attrlist, icols, wcols, xcols.length);
        for (int i = 0; i < xcols.length; i++) {
            DVector xvec = inarr.getColumn(xcols[i] - 1);
            for (int j = 0; j < inarr.getNRows(); j++) {
                // Each cell becomes the index of its text in the attribute's value list; a missing
                // value encodes as -1.
                icols.get(i)[j] = attrlist[i].elementOf(xvec.getString(j));
            }
        }
        yvec = inarr.getColumn(ycol - 1);
        int i = xcols.length;
        for (int j = 0; j < inarr.getNRows(); j++) {
            icols.get(i)[j] = attrlist[i].elementOf(yvec.getString(j));
        }
    }

    public String getTree() {
        if (root != null) {
            return root.print(m_dataset, 0);
        } else {
            return null;
        }
    }

}
