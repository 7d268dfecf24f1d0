/*
 * Describes the rcfile format to the format framework: its type key and label, positional
 * fixed-column schema handling, two user parameters, and the config class. build turns a parameter
 * object into an RCFileFormatExtractor. The shared META instance is where the detector gets its
 * type name. No output formatter is offered.
 */
package com.daltetra.dip.input.formats.hive.rcfile;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

public class RCFileFormatMeta extends FormatMeta<RCFileFormatExtractor, RCFileFormatConfig> {

    public final static FormatMeta<RCFileFormatExtractor, RCFileFormatConfig> META = new RCFileFormatMeta();

    @Override
    public String getType() {
        return "rcfile";
    }

    @Override
    public String getLabel() {
        return "Hive RC File";
    }


    @Override
    public SchemaDetection.SchemaHandlingType getSchemaHandlingType() {
        return SchemaDetection.SchemaHandlingType.TEXT_POSITION_BASED_FIXED_COLUMNS;
    }

    @Override
    public ParamDesc[] getParams() {
        // serdeClass offers two serde classes whose display labels are listed in the same order,
        // and it defaults to ColumnarSerDe. representsNullFields is a boolean that defaults to
        // false.
        return new ParamDesc[] {
            ParamDesc.advancedSelect("serdeClass", "Row serialization format", "",
                    new String[]{
                            "org.apache.hadoop.hive.serde2.columnar.ColumnarSerDe",
                            "org.apache.hadoop.hive.serde2.columnar.LazyBinaryColumnarSerDe"
                    },
                    new String[]{
                            "Default",
                            "'Lazy' (faster, incompatible with Impala)"
                    }).withDefaultValue(RCFileFormatConfig.DEFAULT_SERDE_CLASS),
                    ParamDesc.booleanP("representsNullFields", "Extract null fields in structs").withDefaultValue(false).withTooltip("Extract null fields in structs")
        };
    }

    @Override
    public Class<? extends FormatParams> paramsClass() {
        return RCFileFormatConfig.class;
    }

    @Override
    public FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params) {
        // Params must be an RCFileFormatConfig, or the cast throws ClassCastException.
        return new RCFileFormatExtractor((RCFileFormatConfig) params);
    }

    @Override
    public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) {
        // Always throws Error, so callers must not request a formatter for rcfile.
        throw new Error("RCFile is an output, not a format");
    }

}
