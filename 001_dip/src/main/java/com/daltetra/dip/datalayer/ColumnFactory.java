package com.daltetra.dip.datalayer;

import java.util.List;

/**
 * Gives the column handle of a name; the same name always gives the same column.
 */
public interface ColumnFactory {
    Column column(String name);

    /** The column of a name, asked for by a processor that reads or writes it. */
    default Column column(String name, Processor.ProcessorRole role) {
        return column(name);
    }

    /** A copy of the current columns, in creation order; factories that do not track them throw. */
    default List<Column> columns() {
        throw new UnsupportedOperationException("This column factory does not list its columns");
    }

    /** Removes a column from the current columns; factories that do not track them throw. */
    default void deleteColumn(String name) {
        throw new UnsupportedOperationException("This column factory does not delete columns");
    }
}
