/*
 * Immutable pair of a numbered row and a SortedRowsIterator mark; toString prints only the mark's
 * index.
 */
package com.daltetra.dip.datalayer.sort;

public class RowAndSortMark {
    public final NumberedRow row;
    public final SortedRowsIterator.Mark mark;

    public RowAndSortMark(NumberedRow row, SortedRowsIterator.Mark mark) {
        this.row = row;
        this.mark = mark;
    }
    
    @Override
    public String toString() {
        return "index:" + mark.index;
    }
}
