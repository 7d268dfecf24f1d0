package com.daltetra.dip.formats.custom;

import com.daltetra.dip.custom.CustomJavaRuntimeDataProvider;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.security.AuthCtx;
import com.google.gson.JsonObject;

/** The reader of a plug-in's Java format: the format's config and what it needs to load the plug-in's class. */
public class CustomJavaFormatExtractor implements FormatExtractor {
    protected final AuthCtx authCtx;
    protected final String projectKey;
    protected final JsonObject config;
    protected final LoadedJavaFormat loaded;
    protected final CustomJavaRuntimeDataProvider service;

    public CustomJavaFormatExtractor(AuthCtx authCtx, String projectKey, JsonObject config, LoadedJavaFormat loaded, CustomJavaRuntimeDataProvider service) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
        this.config = config;
        this.loaded = loaded;
        this.service = service;
    }
}
