/*
 * Decides, for one column filter, which records of a columnar block to keep by turning each number
 * into text and checking it against the filter's value lists; filter only narrows the caller's
 * flags, so several filters can be chained on the same array.
 */
package com.daltetra.dip.pivot.backend.dss.facets;

import com.daltetra.dip.io.ColumnBlock;
import com.daltetra.dip.io.LinoReader;
import com.daltetra.dip.pivot.backend.model.RowFilter;
import com.daltetra.dip.pivot.backend.sql.utils.FilterUtils;

import java.io.IOException;

/**
 * Filters values by their text, against the selected or excluded values of the filter; a numerical
 * column's values are compared as text ("3" for 3.0, "" for a missing value).
 */
public abstract class NumAsAnumAxisFilter implements AxisFilter {
    protected final RowFilter filter;

    public NumAsAnumAxisFilter(RowFilter filter) {
        this.filter = filter;
    }

    /**
     * With neither list set every value passes; when a selected list is present it is used and any
     * excluded list is ignored.
     */
    public boolean keep(String value) {
        if (value == null) {
            value = "";
        }
        if (filter.selectedValues == null && filter.excludedValues == null) {
            return true;
        }
        if (FilterUtils.isASelectedValuesFilter(filter)) {
            return filter.selectedValues.contains(value);
        }
        return !filter.excludedValues.contains(value);
    }

    @Override
    public void filter(LinoReader r, int blockIdx, boolean[] ret) throws IOException {
        ColumnBlock cb = r.readColumnBlock(filter.column, blockIdx);
        for (int i = 0; i < cb.nbRecords(); i++) {
            double d = cb.doubles[i];
            // Whole finite numbers lose their fraction, e.g. 3.0 gives "3" while 2.5 gives "2.5";
            // NaN, read as a missing value, gives "".
            String text = Double.isNaN(d) ? "" : (d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d));
            ret[i] = ret[i] & keep(text);
        }
    }
}
