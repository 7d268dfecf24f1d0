/*
 * Fills a LongDataList of fixed length slot by slot, updating its max and min as each value
 * arrives.
 */
package com.daltetra.dip.pivot.backend.dss.ds;

import com.daltetra.dip.pivot.backend.dss.LongDataList;

public class LongDataListBuilder {

    private LongDataList list;
    private int idx;

    public LongDataListBuilder(int len) {
        list = new LongDataList(len);
    }

    public void add(long data) {

        list.data[idx++] = data;

        if (data > list.max) {
            list.max = data;
        }

        if (data < list.min) {
            list.min = data;
        }
    }

    /**
     * Skips a slot, leaving the array's existing value there and the min and max untouched.
     */
    public void addEmptyData() {
        idx++;
    }

    public LongDataList build() {
        return list;
    }
}
