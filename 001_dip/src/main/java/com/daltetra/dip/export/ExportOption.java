package com.daltetra.dip.export;

import com.google.gson.JsonObject;

/** A preset of a plug-in format offered in the export dialog: a label and the format's config. */
public class ExportOption {
    public String id;
    public String label;
    public JsonObject predefinedConfig;
}
