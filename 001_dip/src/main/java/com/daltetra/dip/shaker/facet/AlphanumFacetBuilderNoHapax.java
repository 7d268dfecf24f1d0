/*
 * Builds an alphanumeric facet for one column of an in-memory table by counting each distinct cell
 * value over the non-deleted rows and sorting those counts with the COUNT_FAST comparator. Values
 * seen more than once are split by sorted rank into a frequent set, which also records the rank,
 * and an infrequent set; values seen only once go in neither set. The first nbFrequent sorted
 * values fill the parallel arrays whatever their count.
 */
package com.daltetra.dip.shaker.facet;

import com.daltetra.dip.datalayer.memimpl.MemColumn;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.utils.DKUMathsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

public class AlphanumFacetBuilderNoHapax {

    public AlphanumFacetWithMap build(MemTable mt, MemColumn col, int nbFrequent) {
        CountMap<String> counts = new CountMap<String>();
        int missing = 0;
        
        for (MemRow row : mt.rows) {
            if (row.isDeleted())
                continue;
            // Absent cells are read as the empty string, so they are counted like any other value
            // and later summed into missing.
            String v = row.get(col, "");
            counts.inc(v);
        }
        List<FacetUtils.FacetValue> values = new ArrayList<FacetUtils.FacetValue>();
        for (Map.Entry<String, MutableInt> e : counts) {
            FacetUtils.FacetValue fv = new FacetUtils.FacetValue();
            fv.key = e.getKey();
            fv.value = e.getValue().intValue();
            values.add(fv);
            if(fv.key.isEmpty()) missing += fv.value;
        }
        Collections.sort(values, FacetUtils.Sort.COUNT_FAST);
        
        AlphanumFacetWithMap f = new AlphanumFacetWithMap();
        
        int total = 0;
        int idx = -1;
        for (FacetUtils.FacetValue fv : values) {
            idx++;
            total += fv.value;
            if (fv.value > 1) {
                // idx is the rank among all sorted values, singletons included. With counts a:5,
                // b:3, c:1 in that order and nbFrequent 1, a is frequent at index 0, b is
                // infrequent and c is in neither set.
                if (idx < nbFrequent ) {
                    f.frequent.add(fv.key);
                    f.frequentIndex.put(fv.key, idx);
                } else {
                    f.infrequent.add(fv.key);
                }
            }
        }
        f.totalRows = total;
        f.totalNbValues = counts.size();
        f.counts = new int[Math.min(counts.size(), nbFrequent)];
        f.values = new String[Math.min(counts.size(), nbFrequent)];
        f.percentages = new double[Math.min(counts.size(), nbFrequent)];
        f.cumPercentages = new double[Math.min(counts.size(), nbFrequent)];
        // total is the sum of counts over the kept rows, but missing is divided by the table's own
        // row count.
        f.missing = total == 0 ? 0 : (double) missing / mt.nrows();
        
        int i = 0;
        int cur = 0;
        for (FacetUtils.FacetValue fv : values) {
            cur += fv.value;
            f.values[i] = fv.key;
            f.counts[i] = fv.value;
            // With a:5, b:3, c:1 (total 9) and nbFrequent 2, the arrays hold a at 5/9 ≈ 0.556
            // (cumulative 0.556), then b at 3/9 ≈ 0.333 (cumulative 0.889).
            f.percentages[i] = DKUMathsUtils.safeDivide(fv.value, total);
            f.cumPercentages[i] = DKUMathsUtils.safeDivide(cur, total);
            i++;
            if (i >= nbFrequent)
                break;
        }
        
        return f;
    }
}
