package com.daltetra.dip.coremodel;

/** One column of a {@link Schema}. */
public class SchemaColumn {
    private String name;

    public SchemaColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
