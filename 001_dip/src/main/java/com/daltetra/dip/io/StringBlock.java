/*
 * Keeps the layout of variable-length strings stored end to end. Record i covers the range from
 * offsets[i] to offsets[i]+lengths[i] of one concatenated string. append only reserves space,
 * while debugAppend also builds data, which getSlow slices.
 */
package com.daltetra.dip.io;

public class StringBlock {
    private int writtenRecords;
    private int totalLength;
    public int[] lengths;
    public int[] offsets;
    public String data;

    public StringBlock(int size) {
        lengths = new int[size];
        offsets = new int[size];
    }

    public void append(int length) {
        lengths[writtenRecords] = length;
        // Each record starts where the previous one ended, so appending lengths 3 then 5 gives
        // offsets 0 and 3.
        offsets[writtenRecords] = totalLength;
        totalLength += length;
        writtenRecords++;
    }

    public void debugAppend(String s) {
        lengths[writtenRecords] = s.length();
        offsets[writtenRecords] = totalLength;
        this.data = (this.data == null ? "" : this.data) + s;
        totalLength += s.length();
        writtenRecords++;
    }

    public String getSlow(int i) {
        return data.substring(offsets[i], offsets[i] + lengths[i]);
    }

}
