package com.daltetra.dip.io;

import com.daltetra.dip.utils.JSON;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a columnar sample ("Lino") folder: meta.json (a {@link LinoMetaFile}) and, for column i
 * and block b, the file "c{i}.b{b}": a big-endian int record count n, then n doubles, or n int
 * dictionary positions for a column with a string dictionary.
 */
public class LinoReader {
    private final File folder;
    private final LinoMetaFile meta;

    public LinoReader(File folder) throws IOException {
        this.folder = folder;
        this.meta = JSON.parseFile(new File(folder, "meta.json"), LinoMetaFile.class);
    }

    public ColumnBlock readColumnBlock(String column, int blockIdx) throws IOException {
        for (int i = 0; i < meta.columns.size(); i++) {
            LinoMetaFile.ColumnHeader header = meta.columns.get(i);
            if (!header.name.equals(column)) {
                continue;
            }
            File f = new File(folder, "c" + i + ".b" + blockIdx);
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
                int n = in.readInt();
                ColumnBlock cb = new ColumnBlock();
                if (header.stringDict != null) {
                    cb.ints = new int[n];
                    for (int r = 0; r < n; r++) {
                        cb.ints[r] = in.readInt();
                    }
                } else {
                    cb.doubles = new double[n];
                    for (int r = 0; r < n; r++) {
                        cb.doubles[r] = in.readDouble();
                    }
                }
                return cb;
            }
        }
        throw new IOException("No column " + column + " in sample " + folder);
    }
}
