package com.daltetra.dip.transactions.fs.utils;

/**
 * Accepts the files whose name ends with a given extension.
 */
public class ExtensionFilter implements FileFilter {
    private final String suffix;

    public ExtensionFilter(String extension) {
        this.suffix = "." + extension;
    }

    public static ExtensionFilter json() {
        return new ExtensionFilter("json");
    }

    @Override
    public boolean accept(String fileName) {
        return fileName.endsWith(suffix);
    }
}
