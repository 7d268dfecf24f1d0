package com.daltetra.dip.spark;

/**
 * An input dataset as a Spark job definition names it: its full name, how it is read and, when
 * read through the metastore, its table.
 */
public class FlowDatasetRef {
    public String fullName;
    public InputDatasetsReadParams.InputDatasetReadParams readParams;
    /** "database.table", when read through the global metastore */
    public String metastoreTable;
}
