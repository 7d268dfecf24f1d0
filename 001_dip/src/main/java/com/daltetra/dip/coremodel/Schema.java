/*
 * Keeps a dataset's columns in order, and finds or appends them by name.
 */
package com.daltetra.dip.coremodel;

import com.daltetra.dip.datasets.Type;

import java.util.ArrayList;
import java.util.List;

/** The ordered columns of a dataset. */
public class Schema {
    public List<SchemaColumn> columns = new ArrayList<>();

    public List<SchemaColumn> getColumns() {
        return columns;
    }

    /** The column of that name, or null. */
    public SchemaColumn getColumn(String name) {
        // A linear scan that returns the first match, so among duplicate names the earlier column
        // wins; names are compared case-sensitively.
        for (SchemaColumn column : columns) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Appends the column without checking whether one of that name already exists.
     */
    public SchemaColumn addColumn(String name, Type type) {
        SchemaColumn column = new SchemaColumn(name, type);
        columns.add(column);
        return column;
    }
}
