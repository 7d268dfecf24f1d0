/*
 * Writes one split of a dataset partition as RCFile files through the shared Hive file writer, and
 * lists the files those writes touched. The inner writer reuses the outer object's provider,
 * dataset, partition, split, warnings and config, so each writer is tied to one RCFileOutput. It
 * adds only the rc extension and RCFileOutputFormat. list queries a live writer for the files it
 * is still writing, while recoverList finds uncommitted paths from the provider and split without
 * any writer.
 */
package com.daltetra.dip.input.formats.hive.rcfile;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.fs.HDFSProvider;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.input.formats.hive.HiveFileOutputWriter;
import com.daltetra.dip.output.CanListFilesWrittenTo;
import com.daltetra.dip.output.Output;
import com.daltetra.dip.output.OutputWriter;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.hive.ql.io.HiveOutputFormat;
import org.apache.hadoop.hive.ql.io.RCFileOutputFormat;
import org.apache.hadoop.io.Writable;

public class RCFileOutput implements Output, CanListFilesWrittenTo {
    private final Partition targetPartition;
    private final int targetSplit;
    private final RCFileFormatConfig config;
    private final WarningsContext warningsContext;

    private final HDFSProvider provider;
    private final Dataset dataset;

    public RCFileOutput(HDFSProvider provider, Dataset dataset, Partition targetPartition, int targetSplit, RCFileFormatConfig config, WarningsContext warningsContext) {
        this.provider = provider;
        this.dataset = dataset;
        this.targetPartition = targetPartition;
        this.targetSplit = targetSplit;
        // Config and warnings context are checked for null at construction, while provider,
        // dataset and partition are stored as given.
        this.config = Preconditions.checkNotNull(config);
        this.warningsContext = Preconditions.checkNotNull(warningsContext);
    }

    @Override
    public OutputWriter getWriter(WriteMode mode) throws IOException, DKUSecurityException {
        // The assertion marks APPEND as the only expected mode, and every call makes a new writer.
        assert mode == WriteMode.APPEND;

        return new RCFileOutputWriter();
    }

    public class RCFileOutputWriter extends HiveFileOutputWriter {

        public RCFileOutputWriter() throws DKUSecurityException, IOException {
            super(provider, dataset, targetPartition, targetSplit, warningsContext, config);
        }

        @Override
        protected String getFileExtension() {
            return "rc";
        }

        @Override
        protected HiveOutputFormat<? extends Writable, ? extends Writable> getFileOutputFormat() {
            return new RCFileOutputFormat();
        }

    }

    @Override
    public List<String> list(OutputWriter writer) throws IOException, InterruptedException {
        // Casts to HiveFileOutputWriter, so a writer of any other type throws ClassCastException.
        return ((HiveFileOutputWriter) writer).gatherWritesInProgress();
    }

    @Override
    public List<String> recoverList() throws IOException, CodedException, DKUSecurityException {
        return HiveFileOutputWriter.gatherPathsWrittenToAndNotCommitted(provider, targetSplit);
    }

}
