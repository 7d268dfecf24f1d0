package com.daltetra.dip.datalayer;

/**
 * Gives the column handle of a name; the same name always gives the same column.
 */
public interface ColumnFactory {
    Column column(String name);
}
