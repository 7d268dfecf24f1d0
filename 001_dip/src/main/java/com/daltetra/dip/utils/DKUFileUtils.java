package com.daltetra.dip.utils;

import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** File helpers. */
public class DKUFileUtils {
    /** Deletes a file or a folder with its content; a missing file is not an error. */
    public static void forceDelete(File f) throws IOException {
        if (f.exists()) {
            FileUtils.forceDelete(f);
        }
    }
}
