package com.daltetra.dip.datalayer;

/**
 * A row of string cells keyed by column; an absent cell reads as null. Typed writes store the
 * value's text; a deleted row stays in its table, marked deleted.
 */
public interface Row {
    /** What the row belongs to (its origin in the input), when the implementation keeps it. */
    interface RowContext {
    }

    String get(Column column);

    void put(Column column, String value);

    default RowContext getRowContext() {
        return null;
    }

    /** The cell, or {@code dflt} when it is absent. */
    default String get(Column column, String dflt) {
        String v = get(column);
        return v == null ? dflt : v;
    }

    /** True when the value is null or the empty string. */
    default boolean empty(Column column) {
        String v = get(column);
        return v == null || v.isEmpty();
    }

    /** The value as a double; null, empty or non-numeric text gives NaN. */
    default double getAsDoubleOrNaN(Column column) {
        String v = get(column);
        if (v == null || v.isEmpty()) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    default void get(Column column, CellData buf) {
        buf.set(get(column));
    }

    default void put(Column column, int value) {
        put(column, String.valueOf(value));
    }

    default void put(Column column, long value) {
        put(column, String.valueOf(value));
    }

    default void put(Column column, double value) {
        put(column, String.valueOf(value));
    }

    default void put(Column column, boolean value) {
        put(column, String.valueOf(value));
    }

    default Row with(Column column, String value) {
        put(column, value);
        return this;
    }

    default Row with(Column column, int value) {
        put(column, value);
        return this;
    }

    default Row with(Column column, long value) {
        put(column, value);
        return this;
    }

    default Row with(Column column, double value) {
        put(column, value);
        return this;
    }

    default Row with(Column column, boolean value) {
        put(column, value);
        return this;
    }

    default Row with(ColumnFactory cf, String name, String value) {
        return with(cf.column(name), value);
    }

    /** Removes the cell: it then reads as null. */
    default void delete(Column column) {
        put(column, null);
    }

    /** Marks the whole row deleted; rows that cannot be deleted refuse. */
    default void delete() {
        throw new UnsupportedOperationException("This row cannot be deleted");
    }

    default boolean isDeleted() {
        return false;
    }
}
