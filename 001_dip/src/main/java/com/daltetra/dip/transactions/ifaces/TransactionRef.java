package com.daltetra.dip.transactions.ifaces;

import java.io.IOException;
import java.util.List;

import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.FileFilter;

/**
 * Read access to the configuration files through the transaction attached to the thread.
 */
public interface TransactionRef {
    boolean exists(RelFile f) throws IOException;

    boolean isFile(RelFile f) throws IOException;

    /** The text of the file. */
    String readText(RelFile f) throws IOException;

    /** A fresh object parsed from the JSON file; the caller may change it. */
    <T> T readObject(RelFile f, Class<T> clazz) throws IOException;

    /** An object parsed from the JSON file, which the caller must not change. */
    <T> T readObjectUnsafe(RelFile f, Class<T> clazz) throws IOException;

    /** The files (not folders) directly inside the folder that the filter accepts, sorted by name. */
    List<RelFile> listFiles(RelFile folder, FileFilter filter) throws IOException;

    long getLastModified(RelFile f) throws IOException;
}
