package com.daltetra.dip.input.formats.csv;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.output.CSVOutputFormatter;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;

/** The delimited-text ("csv") format. */
public class CSVFormatExtractor {
    public static final FormatMeta<CSVFormatExtractor, CSVFormatConfig> META = new FormatMeta<>() {
        @Override
        public String getType() {
            return "csv";
        }

        @Override
        public OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params) {
            return new CSVOutputFormatter((CSVFormatConfig) params);
        }
    };
}
