package com.daltetra.dip.coremodel;

/** Messages reported to the user, with a code telling what kind of problem it is. */
public class InfoMessage {
    /** Who can fix the problem. */
    public enum FixabilityCategory {
        USER_CONFIG,
        USER_CONFIG_DATASET,
        ADMIN_TROUBLESHOOTING,
        HADOOP_INTEGRATION,
        THIRD_PARTY_SYSTEM,
        ADMIN_SETTINGS_PLUGINS,
        IRRELEVANT,
        UNKNOWN
    }

    /** An error code: a stable code and a title. */
    public interface MessageCode {
        String getCode();

        String getCodeTitle();

        FixabilityCategory getFixability();
    }
}
