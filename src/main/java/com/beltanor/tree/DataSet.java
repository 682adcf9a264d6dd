/*
 * Holds a table already encoded as value indexes: one int array per attribute, in attribute order,
 * with the response at outCol and one weight per row. The arrays and the column list are kept by
 * reference, so callers can fill them after construction.
 */
package com.beltanor.tree;

import java.util.ArrayList;

class DataSet {
    private final Attribute[] attributes;
    private final ArrayList<int[]> columns;
    private final double[] wtColumn;
    final int outCol;

    DataSet(Attribute[] attrs, ArrayList<int[]> cols, double[] wtval, int outIdx) {
        attributes = attrs;
        columns = cols;
        wtColumn = wtval;
        outCol = outIdx;
    }

    int nAttributes() {
        if (attributes == null) {
            return 0;
        } else {
            return attributes.length;
        }
    }

    int[] getColumn(int col) {
        if (columns == null) {
            return null;
        }

        return columns.get(col);
    }

    /**
     * Row count, taken from the response column.
     */
    public int size() {
        if (columns != null) {
            return columns.get(outCol).length;
        } else {
            return 0;
        }
    }

    Attribute getAttribute(int index) {
        return attributes[index];
    }

    int getType(int idx) {
        return attributes[idx].getType();
    }


    int getIndex(int index, int row) {
        return columns.get(index)[row];
    }

    double getWeight(int row) {
        return wtColumn[row];
    }

}
