package com.daltetra.dip.transactions.fs.utils;

/**
 * Chooses files by name when listing a folder of the configuration.
 */
public interface FileFilter {
    boolean accept(String fileName);

    /** Files whose name ends in ".json". */
    static FileFilter json() {
        return ExtensionFilter.json();
    }
}
