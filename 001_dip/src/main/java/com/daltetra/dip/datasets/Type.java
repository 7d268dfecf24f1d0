package com.daltetra.dip.datasets;

/** Storage type of a column. */
public enum Type {
    STRING
}
