/*
 * Filters rows of a dictionary-encoded string column. It precomputes one keep flag per dictionary
 * index from the selected or excluded values, then reads a column block and combines each record's
 * flag into a result array. Only block-level filtering works here; the row-level method throws.
 */
package com.daltetra.dip.pivot.backend.dss.facets;

import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.io.ColumnBlock;
import com.daltetra.dip.io.LinoMetaFile;
import com.daltetra.dip.io.LinoReader;
import com.daltetra.dip.pivot.backend.model.RowFilter;
import com.daltetra.dip.pivot.backend.sql.utils.FilterUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringDictAxisFilter implements AxisFilter {

    private boolean[] keeps;
    private RowFilter filter;

    public StringDictAxisFilter(RowFilter filter, LinoMetaFile.ColumnHeader header) {
        this.filter = filter;
        List<String> linoDict = header.stringDict;
        keeps = new boolean[linoDict.size()];
        // With neither list set, every dictionary entry is kept.
        if (filter.selectedValues == null && filter.excludedValues == null) {
            Arrays.fill(keeps, true);
        } else {
            boolean useSelectedValues = FilterUtils.isASelectedValuesFilter(filter);
            // A selected-values filter starts with every entry rejected and turns listed ones on;
            // an excluded-values filter starts with every entry kept and turns listed ones off.
            // Listed values missing from the dictionary are ignored.
            Arrays.fill(keeps, !useSelectedValues);
            Map<String, Integer> linoMap = new HashMap<>();
            for (int i = 0; i < linoDict.size(); i++) {
                linoMap.put(linoDict.get(i), i);
            }

            if (useSelectedValues) {
                for (String included : filter.selectedValues) {
                    Integer idx = linoMap.get(included);
                    if (idx != null && idx >= 0) {
                        keeps[idx] = true;
                    }
                }
            } else {
                for (String excluded : filter.excludedValues) {
                    Integer idx = linoMap.get(excluded);
                    if (idx != null && idx >= 0) {
                        keeps[idx] = false;
                    }
                }
            }
        }
    }

    @Override
    public boolean filter(Row row) {
        throw new Error("Bad row");
    }

    @Override
    public void filter(LinoReader r, int blockIdx, boolean[] ret) throws IOException {
        ColumnBlock cb = r.readColumnBlock(filter.column, blockIdx);
        for (int i = 0; i < cb.nbRecords(); i++) {
            int idx = cb.ints[i];
            // Each record stores its dictionary index in cb.ints, and the AND means a record
            // already rejected in ret by an earlier filter stays rejected.
            ret[i] = ret[i] & keeps[idx];
        }
    }
}
