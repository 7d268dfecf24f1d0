package com.daltetra.dip.transactions.fs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A path inside the configuration folder ({@code DIP_HOME/config}), as a list of names. Names are
 * split on '/'; empty names, "." and ".." are refused so that a path never leaves the folder.
 */
public class RelFile {
    private final List<String> names;

    public RelFile(String... path) {
        List<String> l = new ArrayList<>();
        for (String p : path) {
            addNames(l, p);
        }
        this.names = Collections.unmodifiableList(l);
    }

    public RelFile(RelFile parent, String child) {
        List<String> l = new ArrayList<>(parent.names);
        addNames(l, child);
        this.names = Collections.unmodifiableList(l);
    }

    /** A path of the instance-wide configuration (as opposed to one inside a project's). */
    public static RelFile global(String... path) {
        return new RelFile(path);
    }

    private static void addNames(List<String> l, String path) {
        if (path == null) {
            throw new IllegalArgumentException("Null path element");
        }
        for (String name : path.split("/")) {
            if (name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("\\")) {
                throw new IllegalArgumentException("Invalid path element: '" + path + "'");
            }
            l.add(name);
        }
    }

    public List<String> getNames() {
        return names;
    }

    public String getLeafName() {
        return names.isEmpty() ? "" : names.get(names.size() - 1);
    }

    public String getFullPath() {
        return String.join("/", names);
    }

    /** Whether this path is strictly inside the folder. */
    public boolean isWithin(RelFile folder) {
        return names.size() > folder.names.size() && names.subList(0, folder.names.size()).equals(folder.names);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelFile r && r.names.equals(names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    @Override
    public String toString() {
        return getFullPath();
    }
}
