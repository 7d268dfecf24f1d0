package com.daltetra.dip.coremodel;

import com.daltetra.dip.datasets.Type;

public class SchemaColumn {
    private String name;
    private Type type;

    public SchemaColumn(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
