package com.daltetra.dip.datalayer.memimpl;

import com.daltetra.dip.datalayer.Column;

/** A column of a {@link MemTable}: its name and its index in the rows. */
public class MemColumn implements Column {
    private final String name;
    final int index;

    MemColumn(String name, int index) {
        this.name = name;
        this.index = index;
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
