package com.daltetra.dip.datalayer;

/** A reusable holder for the value of one cell, filled by {@link Row#get(Column, CellData)}. */
public class CellData {
    public String value;

    public void set(String value) {
        this.value = value;
    }
}
