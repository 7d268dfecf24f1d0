package com.daltetra.dip.dao;

/**
 * The instance's general settings. Only the types other classes use so far.
 */
public class GeneralSettingsDAO {
    /** A setting a project may take from the instance or set for itself. */
    public static class InheritableEnabledSetting {
        public enum LocalValue {
            INHERIT,
            ENABLED,
            DISABLED
        }
    }
}
