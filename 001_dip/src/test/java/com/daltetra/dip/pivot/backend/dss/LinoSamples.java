package com.daltetra.dip.pivot.backend.dss;

import com.daltetra.dip.io.LinoMetaFile;
import com.daltetra.dip.utils.JSON;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Writes one-block columnar samples in the layout LinoReader reads. */
final class LinoSamples {
    /** Each column is a double[] or, with a dictionary, an int[]; dicts.get(i) is null for a double column. */
    static File write(File dir, List<String> names, List<List<String>> dicts, Object... columns) throws IOException {
        LinoMetaFile meta = new LinoMetaFile();
        for (int i = 0; i < names.size(); i++) {
            LinoMetaFile.ColumnHeader h = new LinoMetaFile.ColumnHeader();
            h.name = names.get(i);
            h.stringDict = dicts.get(i);
            meta.columns.add(h);
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "c" + i + ".b0")))) {
                if (columns[i] instanceof double[] d) {
                    out.writeInt(d.length);
                    for (double v : d) out.writeDouble(v);
                } else {
                    int[] n = (int[]) columns[i];
                    out.writeInt(n.length);
                    for (int v : n) out.writeInt(v);
                }
            }
        }
        Files.writeString(new File(dir, "meta.json").toPath(), JSON.json(meta));
        return dir;
    }
}
