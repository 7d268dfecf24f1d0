package com.daltetra.dip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.daltetra.dip.util.AutoDelete;

/**
 * Temporary files and folders of the backend, under {@code DIP_HOME/tmp}.
 */
public class DSSTempUtils {
    /** A new, empty folder {@code tmp/<kind>/<name>-<random>}, deleted when closed. */
    public static AutoDelete getTempFolder(String kind, String name) throws IOException {
        File parent = ApplicationConfigurator.getFile("tmp/" + kind);
        Files.createDirectories(parent.toPath());
        return new AutoDelete(Files.createTempDirectory(parent.toPath(), name + "-").toFile());
    }

    /** A new, empty file {@code tmp/<kind>/<name>-<random>.<ext>}. */
    public static File getTempFile(String kind, String name, String ext) throws IOException {
        File parent = ApplicationConfigurator.getFile("tmp/" + kind);
        Files.createDirectories(parent.toPath());
        return Files.createTempFile(parent.toPath(), name + "-", "." + ext).toFile();
    }
}
