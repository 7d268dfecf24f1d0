/*
 * Adapts one loaded Python plug-in format to the FormatMeta contract so FormatFactory can offer
 * it. The type, label and parameter descriptions come from the LoadedPythonFormat's descriptor.
 * buildFormatter hands the parsed config, the format and the service to a
 * CustomPythonOutputFormatter. Building a reader always throws, so the type works only as an
 * output.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

/**
 * Exposes a Python plugin format as a format type, for writing: its settings are a
 * CustomJavaFormatParams (the plugin-declared config), and its writer is a CustomPythonOutputFormatter.
 */
public class CustomPythonFormatMeta extends FormatMeta<Void, CustomJavaFormatParams> {
    private final LoadedPythonFormat loaded;
    private final CustomPythonFormatsService service;

    public CustomPythonFormatMeta(LoadedPythonFormat loaded, CustomPythonFormatsService service) {
        this.loaded = loaded;
        this.service = service;
    }

    @Override
    public String getType() {
        return loaded.getType();
    }

    @Override
    public String getLabel() {
        // Falls back to the type when the descriptor has no meta block or no label. For example,
        // plug-in "myplugin" with format folder "csvx" shows as "python-format_myplugin_csvx".
        return loaded.desc.meta != null && loaded.desc.meta.label != null ? loaded.desc.meta.label : loaded.getType();
    }

    @Override
    public SchemaDetection.SchemaHandlingType getSchemaHandlingType() {
        return SchemaDetection.SchemaHandlingType.NAME_BASED_VARIABLE_COLUMNS;
    }

    @Override
    public ParamDesc[] getParams() {
        // Reuses the static conversion of the Java formats, so declared params of both plug-in
        // kinds turn into ParamDesc entries by the same code.
        return CustomJavaFormatMeta.getParams(loaded.desc.params);
    }

    @Override
    public Class<? extends FormatParams> paramsClass() {
        return CustomJavaFormatParams.class;
    }

    @Override
    public FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params) {
        throw new UnsupportedOperationException("The Python format " + getType() + " can only write");
    }

    @Override
    public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) {
        // The cast expects params of the class that paramsClass declares; params of any other
        // class throw ClassCastException here.
        return new CustomPythonOutputFormatter(authCtx, projectKey, ((CustomJavaFormatParams) params).config, loaded, service);
    }
}
