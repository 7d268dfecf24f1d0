package com.daltetra.dip.formats.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.warnings.WarningsContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class CustomJavaFormatTest {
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

    private static void write(Path p, String text) throws Exception {
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    @Test
    void installedPluginFormatWritesRows(@TempDir Path home, @TempDir Path src) throws Exception {
        ApplicationConfigurator.initialize(home.toFile());
        Path plugin = home.resolve("plugins/installed/acme-formats");
        write(plugin.resolve("plugin.json"), "{\"id\":\"acme-formats\",\"version\":\"1.0.0\"}");
        write(plugin.resolve("java-formats/upper/format.json"), "{\"meta\":{\"label\":\"Upper lines\"},\"formatClass\":\"acme.UpperFormat\","
                + "\"mime\":{\"extension\":\".up\"},\"params\":[{\"name\":\"prefix\",\"type\":\"STRING\",\"defaultValue\":\">\"}]}");
        write(plugin.resolve("java-formats/plain/format.json"), "{\"formatClass\":\"acme.UpperFormat\"}");
        write(home.resolve("config/plugins/acme-formats/settings.json"), "{\"config\":{\"sep\":\" \"}}");

        // the plug-in's jar, compiled now so that its class is on no class path but the plug-in's
        write(src.resolve("acme/UpperFormat.java"), FORMAT_SOURCE);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", src.toString(),
                "-cp", System.getProperty("java.class.path"), src.resolve("acme/UpperFormat.java").toString()));
        File jar = plugin.resolve("java-lib/acme.jar").toFile();
        jar.getParentFile().mkdirs();
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
            for (File c : src.resolve("acme").toFile().listFiles((d, n) -> n.endsWith(".class"))) {
                jos.putNextEntry(new JarEntry("acme/" + c.getName()));
                jos.write(Files.readAllBytes(c.toPath()));
            }
        }

        CustomJavaFormatsService service = new CustomJavaFormatsService();
        assertEquals(2, service.loadInstalledPlugins().size());
        FormatMeta<?, ?> meta = FormatFactory.getFormatMeta("java-format_acme-formats_upper");
        assertEquals("Upper lines", meta.getLabel());
        assertEquals("Custom format plain (acme-formats)", FormatFactory.getFormatMeta("java-format_acme-formats_plain").getLabel());
        assertEquals("config", meta.getParams()[0].name);
        assertEquals("prefix", meta.getParams()[0].params.get(0).name);

        OutputFormatter formatter = FormatFactory.buildFormatter(null, "P", meta.getType(), new CustomJavaFormatParams());
        assertEquals(".up", ((CustomJavaOutputFormatter) formatter).getExtension());
        Schema schema = new Schema();
        schema.addColumn("v", Type.STRING);
        formatter.setOutputSchema(schema);
        formatter.setWarningsContext(new WarningsContext());
        StreamColumnFactory cf = new StreamColumnFactory();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        formatter.header(cf, os);
        for (String v : new String[]{"a", "bc"}) {
            Row row = new StreamRowFactory().row();
            row.put(cf.column("v"), v);
            formatter.format(row, cf, os);
        }
        formatter.footer(cf, os);
        assertEquals("H\n> A\n> BC\nF\n", os.toString(StandardCharsets.UTF_8));
        assertThrows(ClassNotFoundException.class, () -> Class.forName("acme.UpperFormat"));
    }
}
