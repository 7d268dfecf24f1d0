package com.daltetra.dip.shaker.server;

import com.daltetra.dip.datalayer.memimpl.MemColumn;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.shaker.filter.FilterRequest;

import java.util.ArrayList;
import java.util.List;

/** A window of a table view: nbRows rows from firstRow, nbCols columns from firstCol, as cell texts. */
public class SerializedTableChunk {
    public int firstRow;
    public int nbRows;
    public int firstCol;
    public int nbCols;
    /** The cells, one list per row */
    public List<List<String>> content = new ArrayList<>();

    public SerializedTableChunk(int firstRow, int nbRows, int firstCol, int nbCols) {
        this.firstRow = firstRow;
        this.nbRows = nbRows;
        this.firstCol = firstCol;
        this.nbCols = nbCols;
    }

    /**
     * Fills the window from the table's rows that are not deleted, over the selected columns (names;
     * null: all). The window shrinks to what the table has. Colouring is not carried in the chunk.
     */
    public void fill(MemTable table, FilterRequest filters, Object coloring, List<String> columnsSelection) {
        List<MemColumn> columns = columnsSelection == null ? table.columnsList : columnsSelection.stream().map(table::column).toList();
        List<MemRow> rows = table.rows.stream().filter(r -> !r.isDeleted()).toList();
        List<MemColumn> cols = columns.subList(Math.min(firstCol, columns.size()), Math.min(firstCol + nbCols, columns.size()));
        for (MemRow row : rows.subList(Math.min(firstRow, rows.size()), Math.min(firstRow + nbRows, rows.size()))) {
            content.add(cols.stream().map(row::get).toList());
        }
        nbRows = content.size();
        nbCols = cols.size();
    }
}
