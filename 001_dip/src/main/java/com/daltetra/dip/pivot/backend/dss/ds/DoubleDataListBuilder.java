/*
 * Fills a DoubleDataList of fixed length slot by slot, updating its max and min as each value
 * arrives.
 */
package com.daltetra.dip.pivot.backend.dss.ds;

import com.daltetra.dip.pivot.backend.dss.DoubleDataList;

public class DoubleDataListBuilder {

    private DoubleDataList list;
    public int idx;

    public DoubleDataListBuilder(int len) {
        list = new DoubleDataList(len);
    }

    public void add(double data) {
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

    public DoubleDataList build() {
        return list;
    }
}
