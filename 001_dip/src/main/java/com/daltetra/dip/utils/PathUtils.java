package com.daltetra.dip.utils;

/** Slashes in "/"-separated paths. */
public class PathUtils {
    /**
     * Cleans the slashes of a path: each {@code otherSeparator} (when given) becomes "/", runs of "/"
     * become one, and the path gets or loses a leading and a trailing "/" as asked. A null path gives
     * {@code ifNull}.
     */
    public static String slashes(String path, String ifNull, boolean leadingSlash, boolean trailingSlash, String otherSeparator) {
        if (path == null) {
            return ifNull;
        }
        if (otherSeparator != null) {
            path = path.replace(otherSeparator, "/");
        }
        String inner = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (inner.isEmpty()) {
            return leadingSlash || trailingSlash ? "/" : "";
        }
        return (leadingSlash ? "/" : "") + inner + (trailingSlash ? "/" : "");
    }

    /** "/dir/f.csv" becomes "dir/f.csv". */
    public static String stripLeadingSlash(String path) {
        return path.replaceFirst("^/+", "");
    }
}
