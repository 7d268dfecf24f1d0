package com.daltetra.dip.exceptions;

/**
 * An object names a type (from a plug-in) that is not available on this instance.
 */
public class UnavailableTypeException extends RuntimeException {
    public final String missingType;
    public final String missingPluginId;

    public UnavailableTypeException(String missingType, String missingPluginId) {
        super("Type not available: " + missingType + (missingPluginId == null ? "" : " (plugin " + missingPluginId + ")"));
        this.missingType = missingType;
        this.missingPluginId = missingPluginId;
    }
}
