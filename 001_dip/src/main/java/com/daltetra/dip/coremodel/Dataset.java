package com.daltetra.dip.coremodel;

/** A dataset's definition. */
public class Dataset {
    public Schema schema = new Schema();

    public Schema getSchema() {
        return schema;
    }
}
