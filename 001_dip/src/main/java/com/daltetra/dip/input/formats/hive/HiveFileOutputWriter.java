/*
 * The calls must come in this order: init once, then emitRow for each row, then lastRowEmitted to
 * commit; cancel may come at any point to drop the file. init builds the column list, the serde
 * and a string-only struct inspector from one ordered list of schema names, so the values from
 * emitRow line up with what the serde expects. inProgressPath is the state these methods share:
 * init sets it, and a commit or a cancel clears it. It decides what cancel deletes and what
 * writtenBytes and gatherWritesInProgress report.
 */
package com.daltetra.dip.input.formats.hive;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datasets.fs.HDFSProvider;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.output.OutputWriter;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RemoteIterator;
import org.apache.hadoop.hive.ql.exec.FileSinkOperator;
import org.apache.hadoop.hive.ql.io.HiveOutputFormat;
import org.apache.hadoop.hive.serde2.AbstractSerDe;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.Reporter;

/**
 * Writes one file of a Hive file format into the dataset's folder (its partition's sub-folder when
 * partitioned): rows go through the config's serde (string columns named as the dataset's schema) into
 * the format's record writer. The file is written as {@code .out-s<split>.<ext>.inprogress} and renamed to
 * {@code out-s<split>.<ext>} when the last row is written; a cancelled write deletes it.
 */
public abstract class HiveFileOutputWriter extends OutputWriter {
    private static final DKULogger logger = DKULogger.getLogger("dku.output.hive");
    private static final String IN_PROGRESS_SUFFIX = ".inprogress";

    private final HDFSProvider provider;
    private final Dataset dataset;
    private final Partition partition;
    private final int split;
    private final WarningsContext warningsContext;
    private final HiveFileFormatConfig config;

    private FileSystem fs;
    private Path inProgressPath;
    private AbstractSerDe serde;
    private ObjectInspector rowInspector;
    private List<Column> columns;
    /**
     * Null after a commit or a cancel, which lets cancel skip a writer that is already closed.
     */
    private FileSinkOperator.RecordWriter recordWriter;

    protected HiveFileOutputWriter(HDFSProvider provider, Dataset dataset, Partition partition, int split, WarningsContext warningsContext, HiveFileFormatConfig config) throws DKUSecurityException, IOException {
        this.provider = provider;
        this.dataset = dataset;
        this.partition = partition;
        this.split = split;
        this.warningsContext = warningsContext;
        this.config = config;
    }

    protected abstract String getFileExtension();

    protected abstract HiveOutputFormat<? extends Writable, ? extends Writable> getFileOutputFormat();

    private Path folder() {
        // A partition id becomes one sub-folder level under the root; unpartitioned data goes
        // directly in the root.
        return partition == null ? provider.getRootPath() : new Path(provider.getRootPath(), partition.id());
    }

    private String finalName() {
        // For split 3 and extension ext this gives out-s3.ext; the in-progress name adds a leading
        // dot and a trailing .inprogress, giving .out-s3.ext.inprogress.
        return "out-s" + split + "." + getFileExtension();
    }

    @Override
    public void init(ColumnFactory cf) throws IOException {
        fs = provider.getFS();
        List<String> names = dataset.getSchema().getColumns().stream().map(SchemaColumn::getName).collect(Collectors.toList());
        columns = new ArrayList<>();
        for (String name : names) columns.add(cf.column(name));
        // One copy of the provider's configuration, shared by the serde and the record writer so
        // that both see the same settings.
        JobConf jobConf = new JobConf(provider.getConf());
        serde = new HiveFormatExtractor.SerdeAccessUtils().createSerde(config, names, jobConf);
        rowInspector = ObjectInspectorFactory.getStandardStructObjectInspector(names,
                Collections.nCopies(names.size(), PrimitiveObjectInspectorFactory.javaStringObjectInspector));
        Properties tableProperties = config.getTableProperties();
        // This is a separate Properties object from the one createSerde filled, so the columns are
        // set again here; for columns a,b,c this gives columns "a,b,c" and columns.types
        // "string:string:string".
        tableProperties.setProperty("columns", String.join(",", names));
        tableProperties.setProperty("columns.types", names.stream().map(n -> "string").collect(Collectors.joining(":")));
        inProgressPath = new Path(folder(), "." + finalName() + IN_PROGRESS_SUFFIX);
        // Creates the target folder, with any missing parents, before the record writer opens its
        // file there.
        fs.mkdirs(folder());
        logger.info("Writing " + fs.makeQualified(inProgressPath));
        // The false argument is the compression flag. The serde's serialized class tells the
        // output format which Writable values to expect.
        recordWriter = getFileOutputFormat().getHiveRecordWriter(jobConf, inProgressPath, serde.getSerializedClass(), false, tableProperties, Reporter.NULL);
    }

    @Override
    public void emitRow(Row row) throws Exception {
        List<String> values = new ArrayList<>(columns.size());
        // Values are read in the order of columns, which is the schema order that the serde and
        // rowInspector were built with.
        for (Column c : columns) values.add(row.get(c));
        recordWriter.write(serde.serialize(values, rowInspector));
    }

    @Override
    public void lastRowEmitted() throws Exception {
        // close(false) finishes the file normally, unlike the abort close in cancel.
        recordWriter.close(false);
        recordWriter = null;
        Path target = new Path(folder(), finalName());
        // Removes a file committed earlier for the same split, because a Hadoop rename does not
        // overwrite an existing destination; a false return when no such file exists is ignored.
        fs.delete(target, false);
        if (!fs.rename(inProgressPath, target)) {
            throw new IOException("Failed to commit " + inProgressPath + " to " + target);
        }
        // Clearing the path marks the file as committed: cancel no longer deletes it, and
        // writtenBytes reports 0.
        inProgressPath = null;
    }

    @Override
    public void cancel() throws Exception {
        // close(true) aborts the record writer; this step is skipped when the writer was never
        // opened or has already been committed.
        if (recordWriter != null) {
            recordWriter.close(true);
            recordWriter = null;
        }
        if (inProgressPath != null) {
            // Deletes the partial file; after a commit inProgressPath is null, so the committed
            // file is kept.
            fs.delete(inProgressPath, false);
            inProgressPath = null;
        }
    }

    @Override
    public long writtenBytes() throws IOException {
        // Returns 0 before init, after a commit or a cancel, and while the file does not yet exist
        // on the file system.
        return inProgressPath != null && fs.exists(inProgressPath) ? fs.getFileStatus(inProgressPath).getLen() : 0;
    }

    /** The file this writer is writing and has not committed yet (none once committed or cancelled). */
    public List<String> gatherWritesInProgress() throws IOException {
        return inProgressPath == null ? new ArrayList<>() : new ArrayList<>(List.of(fs.makeQualified(inProgressPath).toString()));
    }

    /** The files of that split that a writer left uncommitted anywhere under the dataset's folder. */
    public static List<String> gatherPathsWrittenToAndNotCommitted(HDFSProvider provider, int split) throws IOException {
        List<String> ret = new ArrayList<>();
        FileSystem fs = provider.getFS();
        // A dataset folder that does not exist yet can hold no leftover files.
        if (!fs.exists(provider.getRootPath())) return ret;
        // The trailing dot keeps splits apart: for split 1, the prefix .out-s1. matches
        // .out-s1.ext.inprogress but not .out-s12.ext.inprogress.
        String prefix = ".out-s" + split + ".";
        // The listing is recursive, so leftovers inside partition sub-folders are found too.
        RemoteIterator<LocatedFileStatus> it = fs.listFiles(provider.getRootPath(), true);
        while (it.hasNext()) {
            Path p = it.next().getPath();
            if (p.getName().startsWith(prefix) && p.getName().endsWith(IN_PROGRESS_SUFFIX)) {
                ret.add(p.toString());
            }
        }
        return ret;
    }
}
