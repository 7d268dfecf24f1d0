package com.daltetra.dip.coremodel;

import com.google.gson.JsonObject;

/** Free-form metadata a user attaches to an object. */
public class ObjectCustomMetadata {
    public JsonObject kv = new JsonObject();
}
