package com.beltanor.regr;

import java.util.Comparator;

/**
 * Class to compare the position (array index) of an array in another array. Used for soring arrays based on another one
 */
class ArrayIndexComparator implements Comparator<Integer> {
    private final double[][] array;
    private final int layer;

    ArrayIndexComparator(double[][] array, int layer) {
        this.array = array;
        this.layer = layer;
    }

    /**
     * Helper function to initialize an index array
     * 
     * @return initialized index array
     */
    Integer[] createIndexArray() {
        // The index array spans the columns of row 0, so every row that compare reads must be at
        // least that long.
        Integer[] indexes = new Integer[array[0].length];
        for (int i = 0; i < array[0].length; i++)
            indexes[i] = i;
        return indexes;
    }

    /**
     * Compares two indexes by their values, layer by layer
     * 
     * @param index1
     *            index1
     * @param index2
     *            index2
     * @return return greater or less than 0
     */
    @Override
    public int compare(Integer index1, Integer index2) {
	 // Rows are compared in order up to layer, so row 0 is the primary key and later rows only
	 // break ties. For example, two equal times are ordered by row 1.
	 for (int i = 0; i < layer; i++) {
	     if (array[i][index1] > array[i][index2])
		 return 1;
	     else if (array[i][index1] < array[i][index2])
		 return -1;
	 }
	 
	 // Zero is returned only when all of the first layer rows are equal.
	 return 0;
    }
}
