package com.daltetra.dip.shaker.server;

import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.shaker.filter.FilterRequest;

/** Runs a shaker script on a table held in memory. */
public class MemScriptRunner {
    /** The table the script gave, with the filter applied to it. */
    public static class TableWithReport {
        public MemTable table;
        public FilterRequest filters;
    }
}
