/*
 * Defines the message codes for cluster configuration and state errors, each pairing a readable
 * title with a category saying who can fix the problem.
 */
package com.daltetra.dip.cluster;

import com.daltetra.dip.coremodel.InfoMessage;

public enum ClusterCodes implements InfoMessage.MessageCode {
    ERR_CLUSTER_UNKNOWN_TYPE("Cluster type is not registered", InfoMessage.FixabilityCategory.ADMIN_SETTINGS_PLUGINS),
    ERR_CLUSTER_INCOMPLETE_CONFIG("Cluster config is incomplete", InfoMessage.FixabilityCategory.USER_CONFIG),
    ERR_CLUSTER_INVALID_PROPERTY_CHANGE("Cannot change immutable cluster property", InfoMessage.FixabilityCategory.UNKNOWN),
    ERR_CLUSTER_INVALID_STATE("Invalid state for operation", InfoMessage.FixabilityCategory.IRRELEVANT),
    ERR_CLUSTER_INVALID_CONFIG("Invalid configuration", InfoMessage.FixabilityCategory.USER_CONFIG)
    ;

    private final String title;
    private final InfoMessage.FixabilityCategory fixability;

    ClusterCodes(String title, InfoMessage.FixabilityCategory fixability) {
        this.title = title;
        this.fixability = fixability;
    }

    @Override
    public String getCode() {
        // The code is the constant's own name, so ERR_CLUSTER_INVALID_STATE yields exactly that
        // string, and renaming a constant changes its code.
        return name();
    }

    @Override
    public String getCodeTitle() {
        return title;
    }

    public InfoMessage.FixabilityCategory getFixability() {
        return fixability;
    }
}
