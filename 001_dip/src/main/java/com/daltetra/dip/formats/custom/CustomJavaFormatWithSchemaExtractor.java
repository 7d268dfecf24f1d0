package com.daltetra.dip.formats.custom;

import com.daltetra.dip.custom.CustomJavaRuntimeDataProvider;
import com.daltetra.dip.security.AuthCtx;
import com.google.gson.JsonObject;

/** The reader of a plug-in's Java format that declares canExtractSchema (see CustomFormatSchemaProvider). */
public class CustomJavaFormatWithSchemaExtractor extends CustomJavaFormatExtractor {
    public CustomJavaFormatWithSchemaExtractor(AuthCtx authCtx, String projectKey, JsonObject config, LoadedJavaFormat loaded, CustomJavaRuntimeDataProvider service) {
        super(authCtx, projectKey, config, loaded, service);
    }
}
