package com.daltetra.dip.shaker.server;

import com.daltetra.dip.shaker.model.SerializedShakerScript;

import java.util.ArrayList;
import java.util.List;

/** The sample a table view shows: column names and the first rows' cells, with the table's row count. */
public class SerializedMemTableV2 {
    public List<String> columns = new ArrayList<>();
    public int totalRows;
    /** The first rows (at most the nbRows asked for) over the columns */
    public SerializedTableChunk initialChunk;

    /** Fills from the script's table: its first nbRows rows and maxCols columns (the script's column selection, else all). */
    public void fill(MemScriptRunner.TableWithReport twr, SerializedShakerScript script, int nbRows, int maxCols) {
        initialChunk = new SerializedTableChunk(0, nbRows, 0, maxCols);
        initialChunk.fill(twr.table, twr.filters, script.coloring, script.columnsSelection);
        List<String> names = script.columnsSelection != null ? script.columnsSelection
                : twr.table.columnsList.stream().map(c -> c.getName()).toList();
        columns.addAll(names.subList(0, initialChunk.nbCols));
        totalRows = (int) twr.table.rows.stream().filter(r -> !r.isDeleted()).count();
    }
}
