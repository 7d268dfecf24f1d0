package com.daltetra.dip.datalayer;

/**
 * A row of string cells keyed by column; an absent cell reads as null.
 */
public interface Row {
    String get(Column column);

    void put(Column column, String value);
}
