/*
 * Implements ReadWriteFS directly on files under a root folder: each RelFile is joined to the
 * root, reads parse UTF-8 JSON and writes store pretty-printed JSON straight into the target. It
 * has no pending changes and no lock of its own, so each write reaches the disk at once.
 */
package com.daltetra.dip.transactions.fs;

import com.daltetra.dip.transactions.fs.ifaces.ReadWriteFS;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A {@link ReadWriteFS} over a folder of the local disk; writes go straight to the files. */
public class FolderReadWriteFS implements ReadWriteFS {
    private final File root;

    public FolderReadWriteFS(File root) {
        this.root = root;
    }

    private File file(RelFile f) {
        return new File(root, f.getFullPath());
    }

    @Override
    public boolean isFile(RelFile f) {
        return file(f).isFile();
    }

    @Override
    public boolean isDirectory(RelFile f) {
        return file(f).isDirectory();
    }

    @Override
    public List<RelFile> listFiles(RelFile folder) {
        List<RelFile> ret = new ArrayList<>();
        // Null is returned when the folder is missing or is not a folder, which yields an empty
        // list.
        File[] files = file(folder).listFiles(File::isFile);
        if (files != null) {
            // File ordering compares path names lexicographically, giving the sorted order the
            // interface asks for.
            Arrays.sort(files);
            for (File x : files) {
                ret.add(new RelFile(folder, x.getName()));
            }
        }
        return ret;
    }

    @Override
    public <T> T readObject(RelFile f, Class<T> clazz) throws IOException {
        return JSON.parse(Files.readString(file(f).toPath(), StandardCharsets.UTF_8), clazz);
    }

    @Override
    public void writeObject(RelFile f, Object o) throws IOException {
        File target = file(f);
        // Missing parent folders are created; an existing file is overwritten.
        Files.createDirectories(target.getParentFile().toPath());
        Files.writeString(target.toPath(), JSON.pretty(o), StandardCharsets.UTF_8);
    }
}
