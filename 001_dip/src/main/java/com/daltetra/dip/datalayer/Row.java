package com.daltetra.dip.datalayer;

/** One row: string values by column. */
public interface Row {
    /** The value, or null if the row has none for the column. */
    String get(Column column);

    void put(Column column, String value);

    /** True when the value is null or the empty string. */
    boolean empty(Column column);
}
