/*
 * Writes one row stream into several files, sending rows round-robin so each path receives every
 * Nth row, each through its own formatter built from the same format settings. The constructor
 * prepares the formatters, and init must run next to open the file streams. emitRow then writes
 * every header before the first row, and lastRowEmitted or cancel finishes every file. Bytes are
 * counted before any gzip layer, so writtenBytes reports what reaches the files.
 */
package com.daltetra.dip.output;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.warnings.WarningsContext;
import com.daltetra.dss.shadelib.org.apache.commons.io.output.CountingOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class ResplitFilesOutputWriter extends OutputWriter {

    /**
     * Per-path state: the formatter writes to finalOutputStream, which is either the counting
     * stream itself or a gzip stream over it, and fos is the underlying file.
     */
    static class Split {
        OutputStream finalOutputStream;
        CountingOutputStream countingStream;
        FileOutputStream fos;
        String path;
        OutputFormatter formatter;
    }

    private List<Split> splits = new ArrayList<>();
    private boolean headerEmitted;
    private ColumnFactory cf;

    public ResplitFilesOutputWriter(AuthCtx authCtx, String projectKey, List<String> paths, String format, FormatParams formatParams, Schema schema, WarningsContext warningsContext) {
        for(String path : paths) {
            Split split = new Split();
            split.path = path;
            split.formatter = FormatFactory.buildFormatter(authCtx, projectKey, format, formatParams);
            if(schema != null) {
                split.formatter.setOutputSchema(schema);
            }
            if(warningsContext != null) {
                split.formatter.setWarningsContext(warningsContext);
            }
            splits.add(split);
        }
    }

    @Override
    public void init(ColumnFactory cf) throws IOException {
        this.cf = cf;

        for(Split split : splits) {
            // Create all the output streams
            DKUFileUtils.mkdirsParent(new File(split.path));
            split.fos = new FileOutputStream(new File(split.path));
            // A path containing ".gz" anywhere, not only as a suffix, gets gzip compression.
            if (split.path.contains(".gz")) {
                split.countingStream = new CountingOutputStream(split.fos);
                split.finalOutputStream = new GZIPOutputStream(split.countingStream);
            } else {
                split.finalOutputStream = split.countingStream = new CountingOutputStream(split.fos);
            }
        }
    }

    int rows = 0;

    @Override
    public void emitRow(Row row) throws Exception {
        // Headers go out lazily on the first row, once per split, so a run with no rows writes no
        // header but still writes footers at the end.
        if(!headerEmitted) {
            for(Split split : splits) {
                split.formatter.header(cf, split.finalOutputStream);
            }
            headerEmitted = true;
        }

        // Round-robin choice: with 3 paths, rows 0, 1, 2 and 3 go to splits 0, 1, 2 and 0. The
        // paths list must be non-empty, or the modulo divides by zero.
        int splitIndex = rows++ % splits.size();
        splits.get(splitIndex).formatter.format(row, cf, splits.get(splitIndex).finalOutputStream);
    }

    @Override
    public void lastRowEmitted() throws Exception {
        for(Split split : splits) {
            split.formatter.footer(cf, split.finalOutputStream);
            // The formatted stream is closed before the file stream so that a gzip trailer is
            // written into the file.
            split.finalOutputStream.close();
            split.fos.close();
        }
    }

    @Override
    public void cancel() throws Exception {
        for(Split split : splits) {
            split.formatter.cancel(split.finalOutputStream);
            split.finalOutputStream.close();
            split.fos.close();
        }
    }

    @Override
    public long writtenBytes() throws IOException {
        long total = 0;
        for(Split split : splits) {
            total += split.countingStream.getByteCount();
        }
        return total;
    }

}
