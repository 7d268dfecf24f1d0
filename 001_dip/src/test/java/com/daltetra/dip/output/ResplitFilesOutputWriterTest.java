package com.daltetra.dip.output;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.*;

/** Re-split output files, in the started backend's csv format. */
class ResplitFilesOutputWriterTest {
    @Test
    void rowsGoRoundRobinAndGzPathsAreCompressed(@TempDir File tmp) throws Exception {
        Server server = DKUApp.start(new File(tmp, "home"), 0);
        server.stop();
        assertEquals("Hive RC File", FormatFactory.getFormatMeta("rcfile").getLabel());
        assertEquals("orcfile", FormatFactory.getFormatMeta("orcfile").getType());
        Schema schema = new Schema();
        schema.addColumn("v", Type.STRING);
        File a = new File(tmp, "a.csv");
        File b = new File(tmp, "sub/b.csv.gz");
        ResplitFilesOutputWriter writer = new ResplitFilesOutputWriter(null, "P", List.of(a.getPath(), b.getPath()), "csv",
                CSVFormatConfig.getStandardTabExcelFormat(), schema, null);
        StreamColumnFactory cf = new StreamColumnFactory();
        writer.init(cf);
        for (int i = 0; i < 5; i++) {
            Row row = new StreamRowFactory().row();
            row.put(cf.column("v"), String.valueOf(i));
            writer.emitRow(row);
        }
        writer.lastRowEmitted();

        assertEquals("v\n0\n2\n4\n", Files.readString(a.toPath()));
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(b))) {
            assertEquals("v\n1\n3\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(a.length() + b.length(), writer.writtenBytes());
    }
}
