package com.daltetra.dip.analysis.ml.prediction.split;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.input.utils.CountingProcessorOutput;
import com.daltetra.dip.output.CSVOutputFormatter;
import com.daltetra.dip.utils.JSON;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of a split. The {@code csv1} format is UTF-8 tab-separated text, Excel-style quoting, one
 * line per row in the order of the split's schema and no header line (the schema is in the split's
 * {@code split.json}). Paths in a {@link SplitDesc} are relative to its split folder.
 */
public class SplitUtils {
    public static final String FORMAT = "csv1";

    public static File getSavedModelFullSetFile(File folder) {
        return new File(folder, "full.csv");
    }

    public static File getTrainSetFile(File folder) {
        return new File(folder, "train.csv");
    }

    public static File getTestSetFile(File folder) {
        return new File(folder, "test.csv");
    }

    /** A writer of rows, in the csv1 format, to one file (its folder is made when missing). */
    public static CountingProcessorOutput getWriterToSingleFile(File file, Schema schema, ColumnFactory cf) throws IOException {
        return getWriterToSingleFile(file, schema, cf, getFormatConfig());
    }

    /** The CSV settings of the csv1 format. */
    public static CSVFormatConfig getFormatConfig() {
        CSVFormatConfig config = CSVFormatConfig.getStandardTabExcelFormat();
        config.parseHeaderRow = false;
        return config;
    }

    /** A writer of rows, in the given CSV settings, to one file (its folder is made when missing). */
    public static CountingProcessorOutput getWriterToSingleFile(File file, Schema schema, ColumnFactory cf, CSVFormatConfig config) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Could not create folder " + parent);
        }
        CSVOutputFormatter formatter = new CSVOutputFormatter(config);
        formatter.setOutputSchema(schema);
        return new CountingProcessorOutput(formatter, cf, new BufferedOutputStream(new FileOutputStream(file)));
    }

    /** Writes the split's description as {@code split.json} of its folder. */
    public static void saveSplitDesc(File splitFolder, SplitDesc desc) throws IOException {
        JSON.prettyToFile(desc, new File(splitFolder, "split.json"));
    }

    public static SplitDesc loadSplitDesc(File splitFolder) throws IOException {
        return JSON.parseFile(new File(splitFolder, "split.json"), SplitDesc.class);
    }
}
