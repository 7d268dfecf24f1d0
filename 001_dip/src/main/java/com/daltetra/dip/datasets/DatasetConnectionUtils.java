package com.daltetra.dip.datasets;

/** Which connections objects use. */
public class DatasetConnectionUtils {
    /** A connection used by an object, with the connection type when known. */
    public static class UsedConnection {
        public final String name;
        public final String type;

        public UsedConnection(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }
}
