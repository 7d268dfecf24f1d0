package com.daltetra.dip.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;

/**
 * File helpers: UTF-8 text files, folder creation and deletion.
 */
public class DKUFileUtils {
    /** Writes the text as UTF-8, creating the parent folders. */
    public static void writeFileUTF8(File f, String content) throws IOException {
        mkdirsParent(f);
        Files.writeString(f.toPath(), content, StandardCharsets.UTF_8);
    }

    public static String readFileToStringUTF8(File f) throws IOException {
        return Files.readString(f.toPath(), StandardCharsets.UTF_8);
    }

    /** Deletes a file or a folder with its content; a missing file is not an error. */
    public static void forceDelete(File f) throws IOException {
        if (f.exists()) {
            FileUtils.forceDelete(f);
        }
    }

    public static void mkdirs(File folder) throws IOException {
        Files.createDirectories(folder.toPath());
    }

    public static void mkdirsParent(File f) throws IOException {
        File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
    }

    /**
     * The file at relativePath inside folder. Refuses a path that leads outside the folder (for
     * example through "..").
     */
    public static File getWithin(File folder, String relativePath) throws IOException {
        File base = folder.getCanonicalFile();
        File f = new File(base, relativePath).getCanonicalFile();
        if (!f.toPath().startsWith(base.toPath())) {
            throw new IOException("Path " + relativePath + " is not within " + folder);
        }
        return f;
    }
}
