package com.daltetra.dip.formats.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.io.SocketBlockLinkException;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CustomPythonFormatTest {
    private static final String FORMAT_PY = "class OutputFormatter(object):\n"
            + "    def __init__(self, stream, schema, config, plugin_config):\n"
            + "        self.stream, self.sep = stream, config['sep']\n"
            + "        self.cols = [c['name'] for c in schema['columns']]\n"
            + "    def write_header(self):\n"
            + "        self.stream.write(self.sep.join(self.cols) + '\\n')\n"
            + "    def write_row(self, row):\n"
            + "        if row['name'] == 'boom': raise ValueError('bad row')\n"
            + "        self.stream.write(self.sep.join(row[c] or '' for c in self.cols) + '\\n')\n"
            + "    def write_footer(self):\n"
            + "        self.stream.write('END\\n')\n";

    private static String write(CustomPythonOutputFormatter f, String[]... rows) throws Exception {
        Schema schema = new Schema();
        schema.addColumn("name", Type.STRING);
        schema.addColumn("n", Type.INT);
        f.setOutputSchema(schema);
        f.setWarningsContext(new WarningsContext());
        StreamColumnFactory cf = new StreamColumnFactory();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        f.header(cf, os);
        for (String[] v : rows) {
            Row row = new StreamRowFactory().row();
            row.put(cf.column("name"), v[0]);
            row.put(cf.column("n"), v[1]);
            f.format(row, cf, os);
        }
        f.footer(cf, os);
        return os.toString(StandardCharsets.UTF_8);
    }

    @Test
    void pluginPythonFormatWritesRowsThroughKernel(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        Files.writeString(home.resolve("config/dip.properties"),
                "dku.python.path=" + new File("../stubs/python").getAbsolutePath().replace("\\", "/") + "\n");
        ApplicationConfigurator.initialize(home.toFile());
        Path format = home.resolve("plugins/installed/acme-py/python-formats/pipes");
        Files.createDirectories(format);
        Files.writeString(home.resolve("plugins/installed/acme-py/plugin.json"), "{\"id\":\"acme-py\",\"version\":\"0.1.0\"}");
        Files.writeString(format.resolve("format.json"), "{\"mime\":{\"extension\":\".txt\"},\"params\":[{\"name\":\"sep\",\"defaultValue\":\"|\"}]}");
        Files.writeString(format.resolve("format.py"), FORMAT_PY);

        CustomPythonFormatsService service = new CustomPythonFormatsService();
        LoadedPythonFormat loaded = service.loadInstalledPlugins().get(0);
        CustomPythonOutputFormatter f = new CustomPythonOutputFormatter(null, "P", new JsonObject(), loaded, service);
        assertEquals(".txt", f.getExtension());
        assertEquals("name|n\na|1\nb,\"c\"|\nEND\n", write(f, new String[]{"a", "1"}, new String[]{"b,\"c\"", null}));

        CustomPythonOutputFormatter failing = new CustomPythonOutputFormatter(null, "P", new JsonObject(), loaded, service);
        SocketBlockLinkException e = assertThrows(SocketBlockLinkException.class, () -> write(failing, new String[]{"boom", "1"}));
        assertTrue(e.getMessage().startsWith("Failed during remote write: ValueError: bad row"), e.getMessage());
    }
}
