package com.daltetra.dip.server.datasets;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.formats.FormatMeta;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.input.formats.csv.CSVFormatExtractor;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.util.Map;

/** The named output formats of the dataset read API. */
public class DatasetReadAPIUtils {
    public static class FormatDef {
        public FormatMeta<?, ?> formatMeta;
        public FormatParams params;
    }

    /**
     * @param name      "tsv-excel-header": tab-separated with a header line
     * @param overrides settings laid over the named format's (JSON field names), or null
     */
    public static FormatDef getFormatDef(String name, JsonObject overrides) {
        if (!name.equals("tsv-excel-header")) {
            throw new IllegalArgumentException("Unknown output format: " + name);
        }
        CSVFormatConfig config = CSVFormatConfig.getStandardTabExcelFormat();
        if (overrides != null) {
            JsonObject merged = JSON.toJsonObject(config);
            for (Map.Entry<String, com.google.gson.JsonElement> e : overrides.entrySet()) {
                merged.add(e.getKey(), e.getValue());
            }
            config = JSON.parse(merged, CSVFormatConfig.class);
        }
        FormatDef def = new FormatDef();
        def.formatMeta = CSVFormatExtractor.META;
        def.params = config;
        return def;
    }
}
