/*
 * A schema column's name and type; the no-argument constructor leaves both null.
 */
package com.daltetra.dip.coremodel;

import com.daltetra.dip.datasets.Type;

/**
 * One column of a dataset schema.
 */
public class SchemaColumn {
    public String name;
    public Type type;

    public SchemaColumn() {
    }

    public SchemaColumn(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }
}
