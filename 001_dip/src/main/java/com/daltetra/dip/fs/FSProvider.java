package com.daltetra.dip.fs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Access to the files of one remote file system, from a root path given when it was made. */
public interface FSProvider extends Closeable {
    /** The files (not folders) under the root, recursively, sorted; the root itself when it is a file. */
    List<FSPath> listFiles() throws IOException;

    /** The content of a file that listFiles gave. */
    InputStream read(FSPath path) throws IOException;
}
