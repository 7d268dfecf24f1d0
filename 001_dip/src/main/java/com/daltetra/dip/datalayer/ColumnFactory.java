package com.daltetra.dip.datalayer;

/** Hands out the columns of a row stream by name; the same name gives the same column. */
public interface ColumnFactory {
    Column column(String name);
}
