/*
 * A named column of an in-memory table; it compares by identity, so MemTable hands out one object
 * per name.
 */
package com.daltetra.dip.datalayer.memimpl;

import com.daltetra.dip.datalayer.Column;

/**
 * A column of an in-memory table.
 */
public class MemColumn implements Column {
    private final String name;

    public MemColumn(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
