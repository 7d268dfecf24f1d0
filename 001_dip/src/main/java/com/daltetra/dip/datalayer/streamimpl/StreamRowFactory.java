/*
 * Each call returns a new, empty StreamRow, so rows never share cells.
 */
package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

/**
 * Makes empty in-memory rows.
 */
public class StreamRowFactory implements RowFactory {
    @Override
    public Row row() {
        return new StreamRow();
    }
}
