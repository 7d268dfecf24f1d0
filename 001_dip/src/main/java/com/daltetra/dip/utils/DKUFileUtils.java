package com.daltetra.dip.utils;

import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** File helpers that fail with an IOException instead of returning false. */
public class DKUFileUtils {

    public static void mkdirs(File folder) throws IOException {
        FileUtils.forceMkdir(folder);
    }

    /** Creates the folder that will hold the file. */
    public static void mkdirsParent(File file) throws IOException {
        FileUtils.forceMkdirParent(file);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void forceDelete(File file) throws IOException {
        FileUtils.forceDelete(file);
    }
}
