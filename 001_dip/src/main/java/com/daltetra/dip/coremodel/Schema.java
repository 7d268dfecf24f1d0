package com.daltetra.dip.coremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a dataset or of a streaming endpoint, in order.
 */
public class Schema {
    public List<SchemaColumn> columns = new ArrayList<>();
}
