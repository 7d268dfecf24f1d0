package com.daltetra.dip.datalayer;

/**
 * A row of string cells keyed by column; an absent cell reads as null.
 */
public interface Row {
    String get(Column column);

    void put(Column column, String value);

    /** The cell, or {@code dflt} when it is absent. */
    default String get(Column column, String dflt) {
        String v = get(column);
        return v == null ? dflt : v;
    }

    /** Writes a number as its decimal text, e.g. 48.85 as "48.85". */
    default void put(Column column, double value) {
        put(column, Double.toString(value));
    }
}
