package com.daltetra.dip.queries;

import java.util.ArrayList;
import java.util.List;

/** A page of a query's result: its columns and rows (as text), or the error that stopped it. */
public class QueryRunResult {
    public boolean success;
    public String errorMessage;
    /** Rows read so far, from the first one */
    public long totalRows;
    /** Whether reading stopped at the byte limit */
    public boolean truncatedBySize;
    public List<String> columns = new ArrayList<>();
    public List<List<String>> rows = new ArrayList<>();
}
