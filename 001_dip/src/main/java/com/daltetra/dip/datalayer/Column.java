package com.daltetra.dip.datalayer;

/** A column of rows, as handed out by a {@link ColumnFactory}. */
public interface Column {
    String getName();
}
