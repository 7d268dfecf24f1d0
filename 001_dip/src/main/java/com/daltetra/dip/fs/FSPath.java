package com.daltetra.dip.fs;

/** A path in a file system, "/" separated, from its root. */
public class FSPath {
    private final String path;

    public FSPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String path() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
