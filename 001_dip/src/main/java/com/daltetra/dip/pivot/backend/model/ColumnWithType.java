/*
 * A column name paired with its axis type.
 */
package com.daltetra.dip.pivot.backend.model;

public class ColumnWithType {
    public String column;
    public AxisDef.Type type;
}
