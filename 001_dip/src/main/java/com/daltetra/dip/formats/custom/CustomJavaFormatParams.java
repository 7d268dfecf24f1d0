/*
 * Format parameters holding the plugin's free-form JSON config, empty by default, along with
 * inherited compression settings.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.input.formats.CompressibleFormatParams;
import com.google.gson.JsonObject;

public class CustomJavaFormatParams extends CompressibleFormatParams implements FormatParams {
    public JsonObject config = new JsonObject();
}
