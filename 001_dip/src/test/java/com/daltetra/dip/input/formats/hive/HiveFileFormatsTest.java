package com.daltetra.dip.input.formats.hive;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.datasets.fs.HDFSProvider;
import com.daltetra.dip.input.formats.BinaryHeader;
import com.daltetra.dip.input.formats.InputFormatsDetector.FormatWithMetadata;
import com.daltetra.dip.input.formats.hive.orcfile.ORCFileFormatConfig;
import com.daltetra.dip.input.formats.hive.orcfile.ORCFileFormatDetector;
import com.daltetra.dip.input.formats.hive.orcfile.ORCFileFormatMeta;
import com.daltetra.dip.input.formats.hive.orcfile.ORCFileOutput;
import com.daltetra.dip.input.formats.hive.rcfile.RCFileFormatConfig;
import com.daltetra.dip.input.formats.hive.rcfile.RCFileFormatDetector;
import com.daltetra.dip.input.formats.hive.rcfile.RCFileFormatMeta;
import com.daltetra.dip.input.formats.hive.rcfile.RCFileOutput;
import com.daltetra.dip.output.Output;
import com.daltetra.dip.output.OutputWriter;
import com.daltetra.dip.warnings.WarningsContext;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class HiveFileFormatsTest {
    @Test
    void detectorsByMagic() {
        List<? extends FormatWithMetadata> rc = new ArrayList<>(new RCFileFormatDetector().detect(new BinaryHeader("RCF\u0001x".getBytes())));
        assertEquals(1, rc.size());
        assertEquals("rcfile", rc.get(0).type);
        assertEquals(600, rc.get(0).detectionScore);
        assertInstanceOf(RCFileFormatConfig.class, rc.get(0).params);
        assertEquals("orcfile", new ArrayList<>(new ORCFileFormatDetector().detect(new BinaryHeader("ORC\u0000".getBytes()))).get(0).type);
        assertTrue(new RCFileFormatDetector().detect(new BinaryHeader("RC".getBytes())).isEmpty());
        assertTrue(new ORCFileFormatDetector().detect(new BinaryHeader("RCF".getBytes())).isEmpty());
    }

    private static List<String> writeAndRead(Output output, HDFSProvider provider, HiveFormatExtractor<?> extractor, String ext,
                                             List<String> expectedColumns) throws Exception {
        StreamColumnFactory cf = new StreamColumnFactory();
        OutputWriter writer = output.getWriter(Output.WriteMode.APPEND);
        writer.init(cf);
        for (String[] v : new String[][]{{"1", "a", "x"}, {"2", null, "y"}}) {
            Row row = new StreamRowFactory().row();
            row.put(cf.column("id"), v[0]);
            row.put(cf.column("name"), v[1]);
            row.put(cf.column("tag"), v[2]);
            writer.emitRow(row);
        }
        assertEquals(1, ((HiveFileOutputWriter) writer).gatherWritesInProgress().size());
        assertEquals(1, HiveFileOutputWriter.gatherPathsWrittenToAndNotCommitted(provider, 0).size());
        writer.lastRowEmitted();
        assertEquals(0, HiveFileOutputWriter.gatherPathsWrittenToAndNotCommitted(provider, 0).size());

        FileSystem fs = provider.getFS();
        Path file = new Path(provider.getRootPath(), "out-s0." + ext);
        com.daltetra.dip.coremodel.Schema schema = extractor.detectSchema(fs, file);
        assertEquals(expectedColumns, schema.getColumns().stream().map(SchemaColumn::getName).collect(Collectors.toList()));
        List<String> rows = new ArrayList<>();
        extractor.extract(fs, file, schema, cf, new StreamRowFactory(), new ProcessorOutput() {
            public void emitRow(Row row) {
                rows.add(schema.getColumns().stream().map(c -> row.get(cf.column(c.getName()))).collect(Collectors.joining("|", "", "")));
            }
            public void lastRowEmitted() {}
            public void cancel() {}
            public void setMaxMemoryUsed(long size) {}
        });
        return rows;
    }

    @Test
    void rcFileWrittenThenSchemaInferredAndRead(@TempDir File dir) throws Exception {
        Dataset dataset = Dataset.fromSerializedUnsafe(new SerializedDataset());
        dataset.getSchema().addColumn("id", Type.INT);
        dataset.getSchema().addColumn("name", Type.STRING);
        dataset.getSchema().addColumn("tag", Type.STRING);
        HDFSProvider provider = new HDFSProvider(new Configuration(), "file://" + dir.getAbsolutePath() + "/rc");
        RCFileFormatConfig config = new RCFileFormatConfig();
        List<String> rows = writeAndRead(new RCFileOutput(provider, dataset, null, 0, config, new WarningsContext()), provider,
                (HiveFormatExtractor<?>) RCFileFormatMeta.META.build(null, "P", config), "rc", List.of("col_1", "col_2", "col_3"));
        assertTrue(Files.readString(new File(dir, "rc/out-s0.rc").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("RCF"));
        // ColumnarSerDe writes a null as \N, which reads back as null
        assertEquals(List.of("1|a|x", "2|null|y"), rows);

        ORCFileFormatConfig orc = new ORCFileFormatConfig();
        HDFSProvider orcProvider = new HDFSProvider(new Configuration(), "file://" + dir.getAbsolutePath() + "/orc");
        assertEquals(List.of("1|a|x", "2|null|y"), writeAndRead(new ORCFileOutput(orcProvider, dataset, null, 0, orc, new WarningsContext()), orcProvider,
                (HiveFormatExtractor<?>) ORCFileFormatMeta.META.build(null, "P", orc), "orc", List.of("id", "name", "tag")));
    }
}
