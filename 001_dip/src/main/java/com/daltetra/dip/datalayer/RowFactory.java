package com.daltetra.dip.datalayer;

public interface RowFactory {
    /** A new row with no values. */
    Row row();
}
