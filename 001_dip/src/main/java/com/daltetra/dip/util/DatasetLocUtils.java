package com.daltetra.dip.util;

import java.util.Objects;

/**
 * Dataset locations: a project key and a dataset name.
 */
public class DatasetLocUtils {

    public static class DatasetLoc {
        public final String projectKey;
        public final String name;

        public DatasetLoc(String projectKey, String name) {
            this.projectKey = projectKey;
            this.name = name;
        }

        /** The bare name inside its own project, {@code PROJECT.name} from another one. */
        public String getSmartName(String contextProjectKey) {
            return projectKey.equals(contextProjectKey) ? name : projectKey + "." + name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DatasetLoc that = (DatasetLoc) o;
            return Objects.equals(projectKey, that.projectKey) && Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(projectKey, name);
        }

        @Override
        public String toString() {
            return projectKey + "." + name;
        }
    }

    /** A smart name ({@code name} or {@code PROJECT.name}) read from the given project. */
    public static DatasetLoc resolveSmart(String contextProjectKey, String smartName) {
        int dot = smartName.indexOf('.');
        if (dot < 0) {
            return new DatasetLoc(contextProjectKey, smartName);
        }
        return new DatasetLoc(smartName.substring(0, dot), smartName.substring(dot + 1));
    }
}
