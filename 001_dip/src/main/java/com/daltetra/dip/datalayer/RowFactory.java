package com.daltetra.dip.datalayer;

/**
 * Makes empty rows.
 */
public interface RowFactory {
    Row row();
}
