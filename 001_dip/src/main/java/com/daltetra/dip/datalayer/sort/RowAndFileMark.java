/*
 * Immutable pair holding a numbered row together with a SpilledRowsIterator mark, both public
 * final fields.
 */
package com.daltetra.dip.datalayer.sort;

public class RowAndFileMark {
    public final NumberedRow row;
    public final SpilledRowsIterator.Mark mark;

    public RowAndFileMark(NumberedRow row, SpilledRowsIterator.Mark mark) {
        this.row = row;
        this.mark = mark;
    }
    
}
