/*
 * Writes one split of a dataset partition as ORC files through the shared Hive file writer, and
 * reports which files those writes touched. getWriter builds an inner writer that hands the outer
 * object's provider, dataset, partition, split, warnings and config to HiveFileOutputWriter. The
 * inner writer adds only the file extension and the Hive output format. list asks a live writer
 * for the files it is still writing, while recoverList looks up uncommitted paths from the
 * provider and split alone, with no writer needed.
 */
package com.daltetra.dip.input.formats.hive.orcfile;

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
import org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat;
import org.apache.hadoop.io.Writable;

public class ORCFileOutput implements Output, CanListFilesWrittenTo {
    private final Partition targetPartition;
    private final int targetSplit;
    private final ORCFileFormatConfig config;
    private final WarningsContext warningsContext;

    private final Dataset dataset;
    private final HDFSProvider provider;

    public ORCFileOutput(HDFSProvider provider, Dataset dataset, Partition targetPartition, int targetSplit, ORCFileFormatConfig config, WarningsContext warningsContext) {
        this.provider = provider;
        this.dataset = dataset;
        this.targetPartition = targetPartition;
        this.targetSplit = targetSplit;
        // Config and warnings context must be non-null and fail fast here, while provider, dataset
        // and partition are stored as given.
        this.config = Preconditions.checkNotNull(config);
        this.warningsContext = Preconditions.checkNotNull(warningsContext);
    }

    @Override
    public OutputWriter getWriter(WriteMode mode) throws IOException, DKUSecurityException {
        // The assertion records that only APPEND is expected, and each call returns a new writer.
        assert mode == WriteMode.APPEND;
        return new ORCFileOutputWriter();
    }

    public class ORCFileOutputWriter extends HiveFileOutputWriter {

        public ORCFileOutputWriter() throws DKUSecurityException, IOException {
            super(provider, dataset, targetPartition, targetSplit, warningsContext, config);
        }

        @Override
        protected String getFileExtension() {
            return "orc";
        }

        @Override
        protected HiveOutputFormat<? extends Writable, ? extends Writable> getFileOutputFormat() {
            return new OrcOutputFormat();
        }

    }

    @Override
    public List<String> list(OutputWriter writer) throws IOException, InterruptedException {
        // The writer must be a HiveFileOutputWriter, such as one returned by getWriter, or the
        // cast throws ClassCastException.
        return ((HiveFileOutputWriter) writer).gatherWritesInProgress();
    }

    @Override
    public List<String> recoverList() throws IOException, CodedException, DKUSecurityException {
        return HiveFileOutputWriter.gatherPathsWrittenToAndNotCommitted(provider, targetSplit);
    }
}
