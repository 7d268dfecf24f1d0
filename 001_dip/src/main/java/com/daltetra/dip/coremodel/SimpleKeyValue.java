package com.daltetra.dip.coremodel;

/** A key and a value, both strings. */
public class SimpleKeyValue {
    public String key;
    public String value;

    public SimpleKeyValue() {
    }

    public SimpleKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
