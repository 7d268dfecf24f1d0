package com.daltetra.dip.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reading single entries of zip archives.
 */
public class ZipUtils {
    /** The JSON entry at {@code path} in the archive parsed as {@code clazz}; null when there is no such entry. */
    public static <T> T readFileContentJSON(File zip, String path, Class<T> clazz) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            ZipEntry e = zf.getEntry(path);
            if (e == null || e.isDirectory()) {
                return null;
            }
            try (InputStream is = zf.getInputStream(e)) {
                return JSON.parse(new String(is.readAllBytes(), StandardCharsets.UTF_8), clazz);
            }
        }
    }
}
