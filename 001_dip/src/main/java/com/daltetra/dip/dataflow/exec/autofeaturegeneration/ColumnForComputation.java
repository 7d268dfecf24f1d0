/*
 * Plain value object that holds the name, variable kind, schema type and description of one
 * column. Its fields are package-visible and are set only by the constructor.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

import com.daltetra.dip.datasets.Type;

public class ColumnForComputation {
    String name;
    VariableType variableType;
    Type schemaType;
    String description;

    public ColumnForComputation(String name, VariableType variableType, Type schemaType, String description) {
        this.name = name;
        this.variableType = variableType;
        this.schemaType = schemaType;
        this.description = description;
    }
}
