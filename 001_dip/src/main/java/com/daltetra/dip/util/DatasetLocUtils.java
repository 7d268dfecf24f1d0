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
