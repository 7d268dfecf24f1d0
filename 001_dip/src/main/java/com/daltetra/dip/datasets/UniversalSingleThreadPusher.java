package com.daltetra.dip.datasets;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.input.formats.csv.ReaderCSVParser;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

/**
 * Pushes the selected rows of a dataset, in the calling thread, into a processor output. Reads the
 * datasets stored as files ("Filesystem", "UploadedFiles"): params.path is a file or a folder of
 * files (read in path order), relative to the data folder unless absolute, in the "csv" format.
 * push() ends the output (lastRowEmitted) once the rows are emitted.
 */
public class UniversalSingleThreadPusher {
    private final AuthCtx authCtx;
    private final Dataset dataset;
    private final ProcessorOutput output;
    private final ColumnFactory cf;
    private final RowFactory rf;
    private StreamableDatasetSelection selection = StreamableDatasetSelection.full();

    public UniversalSingleThreadPusher(AuthCtx authCtx, Dataset dataset, ProcessorOutput output, ColumnFactory cf, RowFactory rf) {
        this.authCtx = authCtx;
        this.dataset = dataset;
        this.output = output;
        this.cf = cf;
        this.rf = rf;
    }

    public void setDatasetSelection(StreamableDatasetSelection selection) {
        this.selection = selection;
    }

    /** The file or folder of a dataset stored as CSV files; refuses the datasets that are not. */
    public static File getFilesRoot(SerializedDataset sd) {
        if (!"Filesystem".equals(sd.type) && !"UploadedFiles".equals(sd.type)) {
            throw new IllegalArgumentException("Cannot read datasets of type " + sd.type);
        }
        if (!"csv".equals(sd.formatType)) {
            throw new IllegalArgumentException("Cannot read datasets in format " + sd.formatType);
        }
        File root = new File(sd.params.get("path").getAsString());
        return root.isAbsolute() ? root : new File(ApplicationConfigurator.getBaseFolderF(), root.getPath());
    }

    /**
     * Emits the rows: all of them (FULL), the first maxRecords (HEAD_SEQUENTIAL) or maxRecords drawn
     * uniformly (RANDOM_FIXED_NB, fixed seed), then ends the output. Returns how many were emitted.
     */
    public long push() throws Exception {
        long n = pushRows();
        output.lastRowEmitted();
        return n;
    }

    private long pushRows() throws Exception {
        SerializedDataset sd = dataset.getModel();
        File root = getFilesRoot(sd);
        CSVFormatConfig config = JSON.parse(sd.formatParams, CSVFormatConfig.class);
        long limit = selection.samplingMethod == StreamableDatasetSelection.SamplingMethod.FULL || selection.maxRecords < 0
                ? Long.MAX_VALUE : selection.maxRecords;
        boolean random = selection.samplingMethod == StreamableDatasetSelection.SamplingMethod.RANDOM_FIXED_NB && limit != Long.MAX_VALUE;
        List<Row> reservoir = new ArrayList<>();
        Random rnd = new Random(0);
        long seen = 0;
        List<Path> files;
        try (Stream<Path> s = Files.walk(root.toPath())) {
            files = s.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path file : files) {
            try (Reader r = Files.newBufferedReader(file, Charset.forName(config.charset))) {
                ReaderCSVParser parser = new ReaderCSVParser(r, config);
                List<String> names = new ArrayList<>();
                sd.schema.getColumns().stream().map(SchemaColumn::getName).forEach(names::add);
                List<String> cells = new ArrayList<>();
                if (config.parseHeaderRow && parser.next(cells) && names.isEmpty()) {
                    names.addAll(cells);
                }
                while (parser.next(cells)) {
                    if (!random && seen >= limit) {
                        return seen;
                    }
                    Row row = rf.row();
                    for (int i = 0; i < cells.size() && i < names.size(); i++) {
                        row.put(cf.column(names.get(i)), cells.get(i));
                    }
                    if (!random) {
                        output.emitRow(row);
                    } else if (reservoir.size() < limit) {
                        reservoir.add(row);
                    } else {
                        long j = (long) (rnd.nextDouble() * (seen + 1));
                        if (j < limit) {
                            reservoir.set((int) j, row);
                        }
                    }
                    seen++;
                }
            }
        }
        if (random) {
            for (Row row : reservoir) {
                output.emitRow(row);
            }
            return reservoir.size();
        }
        return seen;
    }
}
