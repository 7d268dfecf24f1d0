package com.daltetra.dip.util;

import java.util.Objects;

/**
 * Dataset locations: a project key and a dataset name.
 */
public class DatasetLocUtils {

    /**
     * A ref read from a project: "PROJ.name" names a dataset of another project, a plain name one
     * of the context project.
     */
    public static DatasetLoc resolveSmart(String contextProjectKey, String ref) {
        int dot = ref.indexOf('.');
        if (dot < 0) {
            return new DatasetLoc(contextProjectKey, ref);
        }
        return new DatasetLoc(ref.substring(0, dot), ref.substring(dot + 1));
    }

    /** A full name "PROJ.name". */
    public static DatasetLoc resolveFull(String fullName) {
        int dot = fullName.indexOf('.');
        if (dot <= 0) {
            throw new IllegalArgumentException("Not a full dataset name: " + fullName);
        }
        return new DatasetLoc(fullName.substring(0, dot), fullName.substring(dot + 1));
    }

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
}
