package com.daltetra.dip.formats;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registered file formats, by type. Plug-in formats are registered when their plug-in is loaded. */
public class FormatFactory {
    private static final Map<String, FormatMeta<?, ?>> metas = new ConcurrentHashMap<>();

    /** Registers (or replaces) the format of meta.getType(). */
    public static void registerFormatType(FormatMeta<?, ?> meta) {
        metas.put(meta.getType(), meta);
    }

    /** The format of that type; IAE when none is registered. */
    public static FormatMeta<?, ?> getFormatMeta(String type) {
        FormatMeta<?, ?> meta = metas.get(type);
        if (meta == null) {
            throw new IllegalArgumentException("Unknown format type: " + type);
        }
        return meta;
    }

    public static OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, String type, FormatParams params) {
        return getFormatMeta(type).buildFormatter(authCtx, projectKey, params);
    }

    public static FormatExtractor build(AuthCtx authCtx, String projectKey, String type, FormatParams params) {
        return getFormatMeta(type).build(authCtx, projectKey, params);
    }

    /** The "compress" param of the formats that can be compressed (see CompressibleFormatParams). */
    public static ParamDesc getStandardCompressionMethods() {
        return ParamDesc.advancedSelect("compress", "Compression", "",
                new String[]{"", "gz", "bz2", "zip"},
                new String[]{"None", "Gzip", "Bzip2", "Zip"}).withDefaultValue("");
    }
}
