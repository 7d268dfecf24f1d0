package com.daltetra.dip.datalayer;

/**
 * A column handle made by a ColumnFactory; rows are read and written through it.
 */
public interface Column {
    String getName();
}
