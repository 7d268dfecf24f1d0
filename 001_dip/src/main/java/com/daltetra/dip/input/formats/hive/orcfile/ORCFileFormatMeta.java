/*
 * Describes the ORC format to the platform: its type key and label, schema handling by column
 * name, and an empty parameter list. build casts the params to ORCFileFormatConfig and wraps them
 * in an extractor, while buildFormatter always throws, so this format is used for reading only.
 */
package com.daltetra.dip.input.formats.hive.orcfile;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

public class ORCFileFormatMeta extends FormatMeta<ORCFileFormatExtractor, ORCFileFormatConfig> {

    /**
     * One shared instance; the class keeps no state, so every caller can use it.
     */
    public final static FormatMeta<ORCFileFormatExtractor, ORCFileFormatConfig> META = new ORCFileFormatMeta();

    @Override
    public String getType() {
        return "orcfile";
    }

    @Override
    public String getLabel() {
        return "Hive ORC File";
    }

    @Override
    public SchemaDetection.SchemaHandlingType getSchemaHandlingType() {
        // ORC files carry their column names
        return SchemaDetection.SchemaHandlingType.NAME_BASED_VARIABLE_COLUMNS;
    }

    @Override
    public ParamDesc[] getParams() {
        // An empty array, since the format has no parameters to show or set.
        return new ParamDesc[0];
    }

    @Override
    public Class<? extends FormatParams> paramsClass() {
        return ORCFileFormatConfig.class;
    }

    @Override
    public FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params) {
        // The cast holds only for params of the class paramsClass names; any other FormatParams
        // throws ClassCastException here.
        return new ORCFileFormatExtractor((ORCFileFormatConfig) params);
    }

    /**
     * It throws an Error rather than an exception, so callers that catch Exception do not catch
     * it.
     */
    @Override
    public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) {
        // Like RC files, ORC files are written through ORCFileOutput.
        throw new Error("ORC file is an output, not a format");
    }
}
