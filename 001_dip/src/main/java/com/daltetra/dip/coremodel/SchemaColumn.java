package com.daltetra.dip.coremodel;

/**
 * One column of a dataset schema.
 */
public class SchemaColumn {
    public String name;

    public String getName() {
        return name;
    }
}
