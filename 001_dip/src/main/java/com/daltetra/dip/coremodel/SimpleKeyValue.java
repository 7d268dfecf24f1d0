package com.daltetra.dip.coremodel;

/** A key and a value, both strings. */
public class SimpleKeyValue {
    public String key;
    public String value;
}
