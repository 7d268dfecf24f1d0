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
    DATE
}
