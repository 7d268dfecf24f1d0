/*
 * Manages one temporary spill file for a sort: batches of rows are appended through a single
 * SimpleRowsFileWriter, and readers share one BufferFiller opened on the same file. spilledCount
 * accumulates across spills so each batch learns its first global row number. Everything opened is
 * kept in mess and closed together by close, which then deletes the whole temporary folder.
 */
package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.datalayer.utils.SpilledRowsWithPositions;
import com.daltetra.dip.utils.DKUFileUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SpilledRowsStorage implements AutoCloseable
{
    private final File folder;;
    private final SimpleRowsFileWriter spills;
    private final Path spillsPath;

    /**
     * Closed in insertion order: writer, buffer filler, then readers.
     */
    private final List<AutoCloseable> mess = Lists.newArrayList();
    private final BufferFiller bufferFiller;
    private final Sorter.MergeSortParams mergeSortParams;
    private final List<Column> columns;
    /**
     * Maps a column name to its index in columns; with duplicate names the later index wins.
     */
    private final Map<String, Integer> columnIndices;
    private long spilledCount = 0L;

    public static List<Column> factoryColumnsOfSchema(ColumnFactory cf, Schema schema) {
        List<Column> columns = Lists.newArrayList();
        for (SchemaColumn column : schema.getColumns()) {
            columns.add(cf.column(column.getName()));
        }
        return columns;
    }

    public SpilledRowsStorage(File tempFolder, List<Column> spilledColumns, Sorter.MergeSortParams mergeSortParams) throws IOException {
        this.folder = tempFolder;
        this.mergeSortParams = mergeSortParams;

        this.columns = Lists.newArrayList();
        this.columnIndices = Maps.newHashMap();
        for (Column column : spilledColumns) {
            columnIndices.put(column.getName(), this.columns.size());
            this.columns.add(column);
        }

        if (!tempFolder.exists()) {
            DKUFileUtils.mkdirs(tempFolder);
        }

        this.spillsPath = new File(tempFolder, "spills").toPath();

        // TRUNCATE_EXISTING empties any old file, so record offsets the writer counts from zero
        // match file offsets.
        FileChannel fc = FileChannel.open(spillsPath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        this.spills  = new SimpleRowsFileWriter(fc, columns);
        mess.add(spills);

        bufferFiller = new BufferFiller(FileChannel.open(spillsPath, StandardOpenOption.READ));
        mess.add(bufferFiller);
    }

    /**
     * Wraps a row with the storage's column list and indices, which lets the writer take the row's
     * values directly.
     */
    public SortingRow handle(Row row) {
        return new SortingRow(row, columns, columnIndices);
    }

    public SpilledRows spill(List<NumberedRow> rows) throws Exception {
        return spill(rows, false).spilledRows;
    }

    public SpilledRowsWithPositions spillWithPositions(List<NumberedRow> rows) throws Exception {
        return spill(rows, true);
    }

    private SpilledRowsWithPositions spill(List<NumberedRow> rows, boolean saveRowsPositions) throws Exception {
        SpilledRows spilledRows = new SpilledRows();
        // spilledCount is read before it grows, so a first batch of 100 rows starts at 0 and the
        // next batch at 100.
        Map<Long, Long> rowsPositions = spilledRows.spill(spills, rows, spilledCount, saveRowsPositions);
        spilledCount += rows.size();
        return new SpilledRowsWithPositions(spilledRows, rowsPositions);
    }

    public SimpleRowsFileReader newReader(RowFactory rf, ColumnFactory cf) throws IOException {
        SimpleRowsFileReader reader = new SimpleRowsFileReader(bufferFiller, columns, cf, rf, mergeSortParams);
        mess.add(reader);
        return reader;
    }

    /**
     * Flushes and closes the writer; until then the last batch's bytes may still sit in its
     * buffer, unseen by readers. The later close of the writer in close() does nothing, thanks to
     * its closed flag.
     */
    public void doneWriting() throws IOException {
        spills.close();
    }

    @Override
    public void close() throws IOException {
        // Failures are logged and skipped so every item is still closed and the folder still
        // deleted.
        for (AutoCloseable item : mess) {
            try {
                item.close();
            } catch (Exception e) {
                logger.error("Failed to cleanup", e);
            }
        }
        if (folder.exists()) {
            DKUFileUtils.forceDelete(folder);
        }
    }

    private static Logger logger = Logger.getLogger("dku.sorter.storage");
}
