/*
 * Installs a plug-in archive with the dku install-plugin command, starts the backend on the same
 * home, then checks that the plug-in's Java and Python output formats are registered and write
 * rows. installAndStart builds the plug-in tree and compiles the Java format into a jar nested in
 * the zip. It then installs the zip and starts one server that all tests share, and stop shuts it
 * down afterwards. Both tests push rows through the write helper. The helper calls
 * setOutputSchema, setWarningsContext, header, format for each row and footer, in that order.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.cli.JavaProcess;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.io.SocketBlockLinkException;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.warnings.WarningsContext;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/** The formats of a plug-in installed with dku install-plugin, in the started backend. */
class CustomFormatsTest {
    /** The plug-in's format: "H", then prefix + upper-cased "v" per row, then "F" */
    private static final String FORMAT_SOURCE = "package acme;\n"
            + "import com.daltetra.dip.plugin.*; import com.daltetra.dip.coremodel.Schema; import com.daltetra.dip.datalayer.*;\n"
            + "import com.daltetra.dip.warnings.WarningsContext; import com.google.gson.JsonObject; import java.io.OutputStream;\n"
            + "public class UpperFormat implements CustomFormat {\n"
            + "  public CustomFormatOutput getWriter(JsonObject config, JsonObject pluginConfig) {\n"
            + "    String prefix = config.get(\"prefix\").getAsString() + pluginConfig.get(\"sep\").getAsString();\n"
            + "    return new CustomFormatOutput() {\n"
            + "      public void setOutputSchema(Schema s) {}\n"
            + "      public void setWarningsContext(WarningsContext w) {}\n"
            + "      public void header(ColumnFactory cf, OutputStream os) throws Exception { os.write(\"H\\n\".getBytes()); }\n"
            + "      public void format(Row r, ColumnFactory cf, OutputStream os) throws Exception { os.write((prefix + r.get(cf.column(\"v\")).toUpperCase() + \"\\n\").getBytes()); }\n"
            + "      public void footer(ColumnFactory cf, OutputStream os) throws Exception { os.write(\"F\\n\".getBytes()); }\n"
            + "      public void close() {}\n"
            + "    };\n  }\n}\n";

    /**
     * The Python formatter takes its separator from the format config, whose default is "|", not
     * from the plug-in settings. It writes None values as empty text and adds an END line as
     * footer. A row whose name is 'boom' raises ValueError, which the second test uses to check
     * how a remote failure surfaces.
     */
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

    @TempDir
    static Path home;
    /**
     * Set by installAndStart and stopped by stop, so every test runs against this one backend.
     */
    static Server server;

    /**
     * Creates the parent directories first, because Files.writeString fails when the directory is
     * absent.
     */
    private static void write(Path p, String text) throws Exception {
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    /** A plug-in with two Java formats and a Python one, installed by the dku command, then the backend started. */
    @BeforeAll
    static void installAndStart(@TempDir Path src) throws Exception {
        Path plugin = src.resolve("plugin");
        // The id "acme-formats" reappears in the format type names, such as
        // "java-format_acme-formats_upper", and in the config/plugins/acme-formats settings path.
        write(plugin.resolve("plugin.json"), "{\"id\":\"acme-formats\",\"version\":\"1.0.0\"}");
        // The prefix parameter defaults to ">" and is combined with the plug-in's sep to give the
        // "> " seen in the output.
        write(plugin.resolve("java-formats/upper/format.json"), "{\"meta\":{\"label\":\"Upper lines\"},\"formatClass\":\"acme.UpperFormat\","
                + "\"mime\":{\"extension\":\".up\"},\"params\":[{\"name\":\"prefix\",\"type\":\"STRING\",\"defaultValue\":\">\"}]}");
        // This format has no meta label, so the backend builds the default label "Custom format
        // plain (acme-formats)" checked below.
        write(plugin.resolve("java-formats/plain/format.json"), "{\"formatClass\":\"acme.UpperFormat\"}");
        write(plugin.resolve("python-formats/pipes/format.json"), "{\"mime\":{\"extension\":\".txt\"},\"params\":[{\"name\":\"sep\",\"defaultValue\":\"|\"}]}");
        write(plugin.resolve("python-formats/pipes/format.py"), FORMAT_PY);
        // The plug-in config's sep is a single space. The Java format appends it to its prefix:
        // ">" + " " gives "> ".
        write(home.resolve("config/plugins/acme-formats/settings.json"), "{\"config\":{\"sep\":\" \"}}");
        // Backslashes are replaced because a backslash is an escape character in a properties
        // file.
        write(home.resolve("config/dip.properties"), "dku.python.path=" + new File("../stubs/python").getAbsolutePath().replace("\\", "/") + "\n");

        // the plug-in's jar, compiled now so that its class is on no class path but the plug-in's
        write(src.resolve("acme/UpperFormat.java"), FORMAT_SOURCE);
        // -proc:none skips annotation processing and -d src puts the classes under src/acme. The
        // test class path lets the plug-in API imports resolve, and a return code of 0 means the
        // compilation succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", src.toString(),
                "-cp", System.getProperty("java.class.path"), src.resolve("acme/UpperFormat.java").toString()));
        File zip = src.resolve("plugin.zip").toFile();
        // Files.walk holds open directory handles, so its stream is closed by the
        // try-with-resources along with the zip.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> files = Files.walk(plugin)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative to the plug-in directory and use '/', as zip requires,
                // so plugin.json sits at the archive root.
                z.putNextEntry(new ZipEntry(plugin.relativize(f).toString().replace(File.separatorChar, '/')));
                Files.copy(f, z);
            }
            // The jar is written as one entry of the outer zip. finish() completes the jar without
            // closing z, which the try block still has to close.
            z.putNextEntry(new ZipEntry("java-lib/acme.jar"));
            JarOutputStream jos = new JarOutputStream(z);
            // The filter also picks up UpperFormat's anonymous CustomFormatOutput class, which
            // getWriter needs at run time.
            for (File c : src.resolve("acme").toFile().listFiles((d, n) -> n.endsWith(".class"))) {
                jos.putNextEntry(new JarEntry("acme/" + c.getName()));
                jos.write(Files.readAllBytes(c.toPath()));
            }
            jos.finish();
        }
        // Runs dku as a separate process with DIP_HOME set, and requires exit code 0 before the
        // backend starts.
        assertEquals(0, JavaProcess.dku(Map.of("DIP_HOME", home.toString()), "install-plugin", zip.getPath()).exitCode);
        server = DKUApp.start(home.toFile(), 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void installedPluginFormatWritesRows() throws Exception {
        // Type names follow "java-format_" + plug-in id + "_" + format directory name.
        FormatMeta<?, ?> meta = FormatFactory.getFormatMeta("java-format_acme-formats_upper");
        assertEquals("Upper lines", meta.getLabel());
        assertEquals("Custom format plain (acme-formats)", FormatFactory.getFormatMeta("java-format_acme-formats_plain").getLabel());
        // The format.json params are nested under a first parameter named "config".
        assertEquals("config", meta.getParams()[0].name);
        assertEquals("prefix", meta.getParams()[0].params.get(0).name);

        // Empty params leave prefix at its default ">".
        OutputFormatter formatter = FormatFactory.buildFormatter(null, "P", meta.getType(), new CustomJavaFormatParams());
        assertEquals(".up", ((CustomJavaOutputFormatter) formatter).getExtension());
        // Each value is upper-cased after the prefix: "a" gives "> A" and "bc" gives "> BC",
        // framed by the H and F lines.
        assertEquals("H\n> A\n> BC\nF\n", write(formatter, new String[]{"v"}, new String[]{"a"}, new String[]{"bc"}));
        // The test's own class loader cannot find the class, so it was loaded only from the
        // plug-in's jar.
        assertThrows(ClassNotFoundException.class, () -> Class.forName("acme.UpperFormat"));
    }

    @Test
    void installedPluginPythonFormatWritesRowsThroughKernel() throws Exception {
        String type = "python-format_acme-formats_pipes";
        CustomPythonOutputFormatter f = (CustomPythonOutputFormatter) FormatFactory.buildFormatter(null, "P", type, new CustomJavaFormatParams());
        assertEquals(".txt", f.getExtension());
        String[] cols = {"name", "n"};
        // Values are joined with "|" without any quoting, so b,"c" passes through as is and the
        // null second value becomes empty: b,"c"|.
        assertEquals("name|n\na|1\nb,\"c\"|\nEND\n", write(f, cols, new String[]{"a", "1"}, new String[]{"b,\"c\"", null}));

        // A new formatter is built because the first one has already written its footer.
        OutputFormatter failing = FormatFactory.buildFormatter(null, "P", type, new CustomJavaFormatParams());
        SocketBlockLinkException e = assertThrows(SocketBlockLinkException.class, () -> write(failing, cols, new String[]{"boom", "1"}));
        // The Python exception reaches Java as a SocketBlockLinkException whose message starts
        // with the remote error type and text.
        assertTrue(e.getMessage().startsWith("Failed during remote write: ValueError: bad row"), e.getMessage());
    }

    /** Writes the rows (values of the STRING columns cols) with the formatter. */
    private static String write(OutputFormatter f, String[] cols, String[]... rows) throws Exception {
        // Every column is STRING, and each row array is read by index up to cols.length, so it
        // needs at least that many values.
        Schema schema = new Schema();
        for (String c : cols) schema.addColumn(c, Type.STRING);
        f.setOutputSchema(schema);
        f.setWarningsContext(new WarningsContext());
        StreamColumnFactory cf = new StreamColumnFactory();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        f.header(cf, os);
        for (String[] v : rows) {
            Row row = new StreamRowFactory().row();
            for (int i = 0; i < cols.length; i++) row.put(cf.column(cols[i]), v[i]);
            f.format(row, cf, os);
        }
        f.footer(cf, os);
        // The bytes are decoded as UTF-8.
        return os.toString(StandardCharsets.UTF_8);
    }
}
