package com.daltetra.dip.shaker.model;

import com.daltetra.dip.shaker.processors.ProcessorMeta;
import com.daltetra.dip.shaker.processors.geo.GeocoderProcessor;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One step of a shaker script: its type (the name of its processor's meta) and the params that meta reads. */
public class ScriptStep {
    private static final Map<String, ProcessorMeta<?, ?>> metas = new LinkedHashMap<>();

    static {
        metas.put(GeocoderProcessor.META.getName(), GeocoderProcessor.META);
    }

    public String type;
    public JsonObject params = new JsonObject();

    /** The meta of a step type; IllegalArgumentException for an unknown type. */
    public static ProcessorMeta<?, ?> getMeta(String type) {
        ProcessorMeta<?, ?> meta = metas.get(type);
        if (meta == null) {
            throw new IllegalArgumentException("Unknown shaker step type: " + type);
        }
        return meta;
    }

    /**
     * Loads and initialises this class, so that what it registers is in place before payloads holding
     * script steps are parsed.
     */
    public static void loadClass() {
    }
}
