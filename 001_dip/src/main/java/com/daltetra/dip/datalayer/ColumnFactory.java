package com.daltetra.dip.datalayer;

/** Gives the one Column object of each name, for use as a key in rows. */
public interface ColumnFactory {
    Column column(String name);
}
