package com.daltetra.dip.transactions.fs.ifaces;

import com.daltetra.dip.transactions.fs.RelFile;

import java.io.IOException;
import java.util.List;

/**
 * Read and write access to a tree of configuration files (for instance a project's config inside a
 * bundle). Paths are relative to the root of the tree; objects are kept as JSON.
 */
public interface ReadWriteFS {
    boolean isFile(RelFile f) throws IOException;

    boolean isDirectory(RelFile f) throws IOException;

    /** The files (not folders) directly inside the folder, sorted by name; empty if it does not exist. */
    List<RelFile> listFiles(RelFile folder) throws IOException;

    <T> T readObject(RelFile f, Class<T> clazz) throws IOException;

    void writeObject(RelFile f, Object o) throws IOException;

    default boolean isFile(String path) throws IOException {
        return isFile(new RelFile(path));
    }

    default boolean isDirectory(String path) throws IOException {
        return isDirectory(new RelFile(path));
    }

    default List<RelFile> listFiles(String folder) throws IOException {
        return listFiles(new RelFile(folder));
    }

    default <T> T readObject(String path, Class<T> clazz) throws IOException {
        return readObject(new RelFile(path), clazz);
    }

    default void writeObject(String path, Object o) throws IOException {
        writeObject(new RelFile(path), o);
    }
}
