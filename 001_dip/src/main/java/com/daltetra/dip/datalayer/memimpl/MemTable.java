package com.daltetra.dip.datalayer.memimpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A table held in memory, deleted rows included.
 */
public class MemTable {
    public List<MemRow> rows = new ArrayList<>();

    public int nrows() {
        return rows.size();
    }
}
