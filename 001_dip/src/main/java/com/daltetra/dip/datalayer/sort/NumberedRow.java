package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.datalayer.Row;

/** A row with its position in the input stream, which keeps the sort stable and keys the comparator's cache. */
public class NumberedRow {
    public final Row row;
    public final long number;

    public NumberedRow(Row row, long number) {
        this.row = row;
        this.number = number;
    }
}
