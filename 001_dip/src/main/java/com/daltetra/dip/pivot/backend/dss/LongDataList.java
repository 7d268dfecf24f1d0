package com.daltetra.dip.pivot.backend.dss;

/**
 * Values of a timestamp axis with their bounds; min and max start at the extremes so that the
 * first value added sets both.
 */
public class LongDataList {
    public long[] data;
    public long min = Long.MAX_VALUE;
    public long max = Long.MIN_VALUE;

    public LongDataList(int len) {
        data = new long[len];
    }
}
