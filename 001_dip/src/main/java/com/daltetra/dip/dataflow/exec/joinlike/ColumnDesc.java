package com.daltetra.dip.dataflow.exec.joinlike;

/**
 * A column of one virtual input: its name and the input's index (table).
 */
public class ColumnDesc {
    public String name;
    public int table;
}
