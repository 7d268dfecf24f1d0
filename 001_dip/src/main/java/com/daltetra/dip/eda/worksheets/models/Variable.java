package com.daltetra.dip.eda.worksheets.models;

import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

/** A column of the dataset, as a card reads it: by category or as a continuous number. */
@UIModel
public class Variable extends ImmutableValueObject {
    public enum Type {
        CATEGORICAL,
        CONTINUOUS
    }

    public String name;
    public Type type;

    public Variable(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    private Variable() {
        // FOR POLYJSON
    }
}
