package com.daltetra.dip.formats;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registered file formats, by type. */
public class FormatFactory {
    private static final Map<String, FormatMeta<?, ?>> metas = new ConcurrentHashMap<>();

    public static void registerFormatType(FormatMeta<?, ?> meta) {
        metas.put(meta.getType(), meta);
    }

    public static OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, String type, FormatParams params) {
        FormatMeta<?, ?> meta = metas.get(type);
        if (meta == null) {
            throw new IllegalArgumentException("Unknown format type: " + type);
        }
        return meta.buildFormatter(authCtx, projectKey, params);
    }
}
