package com.daltetra.dip.coremodel;

import java.util.ArrayList;
import java.util.List;

/** The columns of a dataset, in order. */
public class Schema {
    public List<SchemaColumn> columns = new ArrayList<>();

    public List<SchemaColumn> getColumns() {
        return columns;
    }
}
