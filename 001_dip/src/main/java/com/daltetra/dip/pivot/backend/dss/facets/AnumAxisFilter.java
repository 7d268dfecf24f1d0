/*
 * Filters a row by passing one column's value to the keep test inherited from NumAsAnumAxisFilter;
 * the single-argument constructor leaves that column unset.
 */
package com.daltetra.dip.pivot.backend.dss.facets;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.pivot.backend.model.RowFilter;

public class AnumAxisFilter extends NumAsAnumAxisFilter {

    private Column col;

    public AnumAxisFilter(RowFilter filter) {
        super(filter);
    }

    public AnumAxisFilter(RowFilter filter, Column col) {
        super(filter);
        this.col = col;
    }

    @Override
    public boolean filter(Row row) {
        return keep(row.get(col));
    }
}
