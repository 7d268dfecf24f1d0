package com.daltetra.dip.io;

/**
 * One block of one column of a columnar sample: doubles for a numerical column, dictionary
 * positions for a string column; the other array is null.
 */
public class ColumnBlock {
    public double[] doubles;
    public int[] ints;

    public int nbRecords() {
        return doubles != null ? doubles.length : ints.length;
    }
}
