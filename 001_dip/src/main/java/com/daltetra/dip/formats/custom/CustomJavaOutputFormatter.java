/*
 * Writes output through the writer object of a Java plugin format. The writer is created in
 * header: the format class named in the descriptor is loaded through the format type's classloader
 * and used as a CustomFormat. It is given settings resolved from the raw config, then the schema
 * and warnings context stored earlier by the setters. format hands each row to that writer, while
 * footer and cancel close it and clear the field. The required order is setOutputSchema and
 * setWarningsContext, then header, then format calls, then footer or cancel.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.custom.CustomJavaRuntimeDataProvider;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.plugin.CustomFormat;
import com.daltetra.dip.plugin.CustomFormatOutput;
import com.daltetra.dip.plugin.tools.PluginClazzLoader;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CustomJavaOutputFormatter implements OutputFormatter {

    private final JsonObject config;
    private final LoadedJavaFormat loaded;
    private final CustomJavaRuntimeDataProvider service;
    private final AuthCtx authCtx;
    private final String projectKey;
    private Schema schema;
    private WarningsContext warningsContext;
    private CustomFormatOutput writer;
    private List<Column> headerColumns;
    
    public CustomJavaOutputFormatter(AuthCtx authCtx, String projectKey, JsonObject config, LoadedJavaFormat loaded, CustomJavaRuntimeDataProvider service) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
        this.config = config;
        this.loaded = loaded;
        this.service = service;
    }

    public String getExtension() {
        if (loaded.getDesc().mime != null && StringUtils.isNotBlank(loaded.getDesc().mime.extension)) {
            return loaded.getDesc().mime.extension;
        }
        // Used when the descriptor has no MIME type or its extension is blank.
        return ".bin";
    }

    @Override
    public void header(ColumnFactory cf, OutputStream os) throws Exception {
        ClassLoader classLoader = service.getClassloader(loaded.getType());
        // Throws ClassCastException if the loaded object does not implement CustomFormat.
        CustomFormat format = (CustomFormat) new PluginClazzLoader(classLoader).loadClazz(loaded.getDesc().formatClass);
        // The resolved settings supply both the format config and the plugin-level config passed
        // to getWriter.
        PluginSettingsResolver.ResolvedSettings resolvedSettings = service.getExpandedPluginSettings(loaded.getType(), authCtx, projectKey, config);
        writer = format.getWriter(resolvedSettings.config, resolvedSettings.pluginConfig);
        // Receives whatever the setters stored; a null schema is passed through unchanged if
        // setOutputSchema was never called.
        writer.setOutputSchema(schema);
        writer.setWarningsContext(warningsContext);
        logger.info("Created custom format output");
        writer.header(cf, os);
        headerColumns = Lists.newArrayList();
        // Needs a non-null schema; otherwise this fails after the plugin writer has already
        // written its header. One column per schema column is looked up through the factory, in
        // schema order.
        for (SchemaColumn c : schema.getColumns()) {
            headerColumns.add(cf.column(c.getName()));
        }
    }

    @Override
    public void format(Row row, ColumnFactory cf, OutputStream os) throws Exception {
        // writer is null before header and after footer or cancel, so calling format then throws
        // NullPointerException.
        writer.format(row, cf, os);
    }

    @Override
    public void footer(ColumnFactory cf, OutputStream os) throws Exception {
        // The null check makes footer a no-op when header never ran or the writer was already
        // closed, and clearing the field makes repeated calls harmless.
        if (writer != null) {
            writer.footer(cf, os);
            writer.close();
            writer = null;
        }
    }

    @Override
    public void cancel(OutputStream os) throws Exception {
        // Closes the writer without writing a footer.
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    @Override
    public void setOutputSchema(Schema outSchema) {
        this.schema = outSchema;
    }

    @Override
    public void setWarningsContext(WarningsContext warningsContext) {
        this.warningsContext = warningsContext;
    }

    private static Logger logger = Logger.getLogger("dku.formats.custom.output");
}
