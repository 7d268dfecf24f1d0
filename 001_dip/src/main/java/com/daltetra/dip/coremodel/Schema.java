package com.daltetra.dip.coremodel;

import com.daltetra.dip.datasets.Type;

import java.util.ArrayList;
import java.util.List;

/** The ordered columns of a dataset. */
public class Schema {
    private List<SchemaColumn> columns = new ArrayList<>();

    public SchemaColumn addColumn(String name, Type type) {
        SchemaColumn col = new SchemaColumn(name, type);
        columns.add(col);
        return col;
    }

    public List<SchemaColumn> getColumns() {
        return columns;
    }
}
