package com.daltetra.dip.coremodel;

/** A dataset's definition. */
public class Dataset {
    public String projectKey;
    public String name;
    public Schema schema = new Schema();

    public Schema getSchema() {
        return schema;
    }
}
