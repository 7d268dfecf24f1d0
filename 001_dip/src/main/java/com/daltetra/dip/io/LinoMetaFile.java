package com.daltetra.dip.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a columnar sample ("Lino"), stored as meta.json in its folder: one header per
 * column, in order.
 */
public class LinoMetaFile {
    public List<ColumnHeader> columns = new ArrayList<>();

    /**
     * A column whose stringDict is set holds dictionary positions (ints), one whose stringDict is
     * null holds doubles.
     */
    public static class ColumnHeader {
        public String name;
        public List<String> stringDict;
    }
}
