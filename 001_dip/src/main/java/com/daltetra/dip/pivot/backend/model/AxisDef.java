package com.daltetra.dip.pivot.backend.model;

/**
 * One axis of a chart: a column and how its values are binned.
 */
public class AxisDef {
    public enum Type {
        ALPHANUM,
        NUMERICAL,
        DATE,
        GEOMETRY,
        GEOPOINT
    }

    public String column;
    public Type type;
}
