package com.daltetra.dip.transactions.git;

/** Git history of the configuration, as shown to users. */
public class GitModel {
    private GitModel() {
    }

    /** One changed file between two commits. */
    public static class DKUDiffEntry {
        /** ADD, MODIFY, DELETE, RENAME or COPY */
        public String changeType;
        public String oldPath;
        public String newPath;
    }

    /** One commit. */
    public static class DKULogEntry {
        public String commit;
        public String author;
        public long time;
        public String message;
    }
}
