/*
 * Writes one batch of rows through a SimpleRowsFileWriter and records where the batch begins in
 * the file, its first global row number and its size.
 */
package com.daltetra.dip.datalayer.sort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpilledRows {

    // position in the tempfile
    long fileStart;

    // first row number
    long firstRowNumber;

    // total number of rows to consume
    int rowCount;

    /**
     * Returns a map from row number to record offset when saveRowsPositions is set, otherwise
     * null; the position() call flushes the writer first.
     */
    public Map<Long, Long> spill(SimpleRowsFileWriter fileWriter, List<NumberedRow> rows, long alreadySpilled, boolean saveRowsPositions) throws Exception {
        fileStart = fileWriter.position();
        rowCount = rows.size();
        firstRowNumber = alreadySpilled;
        Map<Long, Long> rowsPositions = saveRowsPositions ? new HashMap<>() : null;
        for (NumberedRow row : rows) {
            long position = fileWriter.write(row.row);
            if (saveRowsPositions) {
                rowsPositions.put(row.number, position);
            }
        }
        return rowsPositions;
    }
}
