package com.daltetra.dip.formats;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registry of format types, by type name. */
public class FormatFactory {
    private static final Map<String, FormatMeta<?, ?>> types = new ConcurrentHashMap<>();

    public static void registerFormatType(FormatMeta<?, ?> meta) {
        types.put(meta.getType(), meta);
    }

    public static OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, String type, FormatParams params) {
        FormatMeta<?, ?> meta = types.get(type);
        if (meta == null) {
            throw new IllegalArgumentException("Unknown format type: " + type);
        }
        return meta.buildFormatter(authCtx, projectKey, params);
    }
}
