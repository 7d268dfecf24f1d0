package com.daltetra.dip.datasets;

/** Storage types of dataset columns. */
public enum Type {
    STRING,
    TINYINT,
    SMALLINT,
    INT,
    BIGINT,
    FLOAT,
    DOUBLE,
    BOOLEAN,
    DATE,
    GEOPOINT,
    GEOMETRY,
    ARRAY,
    MAP,
    OBJECT;

    /** TINYINT, SMALLINT, INT and BIGINT. */
    public boolean isInteger() {
        return this == TINYINT || this == SMALLINT || this == INT || this == BIGINT;
    }

    /** FLOAT and DOUBLE. */
    public boolean isFloatingPoint() {
        return this == FLOAT || this == DOUBLE;
    }

    /** Every type but the complex ones (ARRAY, MAP, OBJECT). */
    public boolean isPrimitive() {
        return this != ARRAY && this != MAP && this != OBJECT;
    }
}
