/*
 * Adapts a loaded Java plugin format to the FormatMeta contract so the platform can offer it as a
 * format type. Type, label and capabilities are read from the LoadedJavaFormat and its descriptor.
 * Parameters are exposed as one autoconfig config group plus the standard compression choices.
 * build and buildFormatter cast the incoming params to CustomJavaFormatParams and pass its config
 * JsonObject, the loaded format and the runtime service into reader or writer objects. A
 * schema-extracting reader is chosen when the descriptor sets canExtractSchema.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.custom.CustomJavaRuntimeDataProvider;
import com.daltetra.dip.custom.IPluginifiedMeta;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Exposes a Java plugin format as a format type.
 */
public class CustomJavaFormatMeta extends FormatMeta<CustomJavaFormatExtractor, CustomJavaFormatParams> implements IPluginifiedMeta {

    private final LoadedJavaFormat loaded;

    private final CustomJavaRuntimeDataProvider service;
    
    public CustomJavaFormatMeta(LoadedJavaFormat loaded, CustomJavaRuntimeDataProvider service) {
        this.loaded = loaded;
        this.service = service;
    }

    public boolean canBeDatasetFormat() {
        return loaded.getDesc().canBeDatasetFormat;
    }

    @Override
    public LoadedJavaFormat getLoadedDesc() {
        return loaded;
    }
    
    public CustomJavaRuntimeDataProvider getService() {
        return service;
    }
    
    @Override
    public String getType() {
        return loaded.getType();
    }

    @Override
    public String getLabel() {
        // Falls back when meta is absent or its label is blank (empty or whitespace only); for
        // example, id csv2 owned by plugin p yields "Custom format csv2 (p)".
        if (loaded.desc.meta != null && StringUtils.isNotBlank(loaded.desc.meta.label)) {
            return loaded.desc.meta.label;
        }
        return "Custom format " + loaded.getId() + " (" + loaded.getOwnerPluginId() + ")";
    }

    @Override
    public SchemaDetection.SchemaHandlingType getSchemaHandlingType() {
        // The same value is returned for every Java format, whatever its descriptor says.
        return SchemaDetection.SchemaHandlingType.NAME_BASED_VARIABLE_COLUMNS;
    }

    @Override
    public ParamDesc[] getParams() {
        return getParams(loaded.desc.params);
    }

    /** The params of a plugin format (Java or Python) that declares pluginParams. */
    static ParamDesc[] getParams(List<com.daltetra.dip.autoconfig.ParamDesc> pluginParams) {
        // The plugin's parameter list is nested under a single param named config of type
        // autoconfig, the same name as the JsonObject field in CustomJavaFormatParams.
        ParamDesc param = new ParamDesc("config", "autoconfig");
        param.params = pluginParams;
        // The compression choices come after it, so the array always has exactly two entries.
        return new ParamDesc[] { param, FormatFactory.getStandardCompressionMethods() };
    }

    @Override
    public Class<? extends FormatParams> paramsClass() {
        return CustomJavaFormatParams.class;
    }

    @Override
    public FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params) {
        // Unchecked cast: params must be the CustomJavaFormatParams type declared by paramsClass,
        // otherwise a ClassCastException is thrown.
        CustomJavaFormatParams javaParams = (CustomJavaFormatParams) params;
        // Only the reader choice depends on canExtractSchema; buildFormatter builds the same
        // writer either way.
        if (loaded.desc.canExtractSchema) {
            return new CustomJavaFormatWithSchemaExtractor(authCtx, projectKey, javaParams.config, loaded, service);
        } else {
            return new CustomJavaFormatExtractor(authCtx, projectKey, javaParams.config, loaded, service);
        }
    }

    @Override
    public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) {
        CustomJavaFormatParams javaParams = (CustomJavaFormatParams) params;
        return new CustomJavaOutputFormatter(authCtx, projectKey, javaParams.config, loaded, service);
    }

}
