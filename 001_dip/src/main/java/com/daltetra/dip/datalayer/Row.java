package com.daltetra.dip.datalayer;

/** One record: string values by column. */
public interface Row {
    String get(Column column);

    void put(Column column, String value);
}
