package com.daltetra.dip.output;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.util.ParamDesc;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.warnings.WarningsContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.*;

class ResplitFilesOutputWriterTest {

    /** A one-column line format: "h", one line per row, "f". */
    static class LinesFormatter implements OutputFormatter {
        public void setOutputSchema(Schema schema) {}
        public void setWarningsContext(WarningsContext warningsContext) {}
        public void header(ColumnFactory cf, OutputStream os) throws Exception { os.write("h\n".getBytes()); }
        public void format(Row row, ColumnFactory cf, OutputStream os) throws Exception { os.write((row.get(cf.column("v")) + "\n").getBytes()); }
        public void footer(ColumnFactory cf, OutputStream os) throws Exception { os.write("f\n".getBytes()); }
        public void cancel(OutputStream os) {}
    }

    @Test
    void rowsGoRoundRobinAndGzPathsAreCompressed(@TempDir File tmp) throws Exception {
        FormatFactory.registerFormatType(new FormatMeta<Void, FormatParams>() {
            public String getType() { return "lines"; }
            public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) { return new LinesFormatter(); }
            public String getLabel() { return "lines"; }
            public SchemaDetection.SchemaHandlingType getSchemaHandlingType() { return null; }
            public ParamDesc[] getParams() { return new ParamDesc[0]; }
            public Class<? extends FormatParams> paramsClass() { return FormatParams.class; }
            public FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params) { return null; }
        });
        File a = new File(tmp, "a.csv");
        File b = new File(tmp, "sub/b.csv.gz");
        ResplitFilesOutputWriter writer = new ResplitFilesOutputWriter(null, "P", List.of(a.getPath(), b.getPath()), "lines",
                new FormatParams() {}, new Schema(), null);
        StreamColumnFactory cf = new StreamColumnFactory();
        writer.init(cf);
        for (int i = 0; i < 5; i++) {
            Row row = new StreamRowFactory().row();
            row.put(cf.column("v"), String.valueOf(i));
            writer.emitRow(row);
        }
        writer.lastRowEmitted();

        assertEquals("h\n0\n2\n4\nf\n", Files.readString(a.toPath()));
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(b))) {
            assertEquals("h\n1\n3\nf\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(a.length() + b.length(), writer.writtenBytes());
    }
}
