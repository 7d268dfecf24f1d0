/*
 * Ties the "csv" format type to its settings class, its reader and its writer. META reports the
 * type, the label and CSVFormatConfig as the settings class. From one set of settings, META builds
 * either an extractor that holds that config or a CSVOutputFormatter. Both builders keep the
 * params object they are given without copying it, so a later change to it is seen by whatever was
 * built.
 */
package com.daltetra.dip.input.formats.csv;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.CSVOutputFormatter;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

/** The delimited-text ("csv") format: read with {@link ReaderCSVParser}, written by {@link CSVOutputFormatter}. */
public class CSVFormatExtractor implements FormatExtractor {
    private final CSVFormatConfig config;

    public CSVFormatExtractor(CSVFormatConfig config) {
        this.config = config;
    }

    public CSVFormatConfig getConfig() {
        return config;
    }

    /**
     * Format descriptor; it declares no ParamDesc, so every setting comes through the
     * CSVFormatConfig object.
     */
    public static final FormatMeta<CSVFormatExtractor, CSVFormatConfig> META = new FormatMeta<>() {
        @Override
        public String getType() {
            return "csv";
        }

        @Override
        public String getLabel() {
            return "CSV";
        }

        @Override
        public SchemaDetection.SchemaHandlingType getSchemaHandlingType() {
            return SchemaDetection.SchemaHandlingType.NAME_BASED_VARIABLE_COLUMNS;
        }

        @Override
        public ParamDesc[] getParams() {
            return new ParamDesc[0];
        }

        @Override
        public Class<? extends FormatParams> paramsClass() {
            return CSVFormatConfig.class;
        }

        @Override
        public FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params) {
            // params must be a CSVFormatConfig, the class paramsClass reports; any other
            // FormatParams fails here with a ClassCastException.
            return new CSVFormatExtractor((CSVFormatConfig) params);
        }

        @Override
        public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) {
            return new CSVOutputFormatter((CSVFormatConfig) params);
        }
    };
}
