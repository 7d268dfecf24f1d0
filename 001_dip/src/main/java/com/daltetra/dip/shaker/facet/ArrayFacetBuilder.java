/*
 * Builds a facet over a column whose cells hold JSON arrays. Every element of every non-deleted
 * row is counted, so one row can add several counts. Blank cells count as missing, and cells that
 * fail to parse count as bad rows. The counts are sorted with the caller's comparator, and the
 * first maxResults fill the parallel arrays.
 */
package com.daltetra.dip.shaker.facet;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.utils.DKUMathsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.json.JSONArray;

public class ArrayFacetBuilder {

    public ArrayFacet build(MemTable mt, FacetUtils.Sort sort, int maxResults, Column col) {
        CountMap<String> counts = new CountMap<String>();
        int missing = 0;
        int bad = 0;
        for (MemRow row : mt.rows) {
            if (row.isDeleted())
                continue;
            String v = row.get(col);
            // Blank covers null, empty and whitespace-only text; none of these is parsed.
            if(StringUtils.isBlank(v)) {
                missing++;
                continue;
            }
            try {
                JSONArray arr = new JSONArray(v);
                for (int i = 0; i < arr.length(); i++) {
                    Object o = arr.get(i);
                    if (o != null){
                        // Elements are keyed by their toString text, and an element repeated
                        // within one array is counted each time it appears.
                        counts.inc(o.toString());
                    }
                }
            } catch (Exception e) {
                bad++;
            }
            
        }
        List<FacetUtils.FacetValue> values = new ArrayList<FacetUtils.FacetValue>();
        for (Map.Entry<String, MutableInt> e : counts) {
            FacetUtils.FacetValue fv = new FacetUtils.FacetValue();
            fv.key = e.getKey();
            fv.value = e.getValue().intValue();
            values.add(fv);
        }
        Collections.sort(values, sort);
        
        ArrayFacet f = new ArrayFacet();
        f.totalNbValues = counts.size();
        f.counts = new int[Math.min(counts.size(), maxResults)];
        f.values = new String[Math.min(counts.size(), maxResults)];
        f.percentages = new double[Math.min(counts.size(), maxResults)];
        f.cumPercentages = new double[Math.min(counts.size(), maxResults)];
        f.missing = mt.nrows() == 0 ? 0 : (double) missing / mt.nrows();
        // Unlike AlphanumFacetBuilderNoHapax, totalRows here is the table's row count rather than
        // the sum of the counts.
        f.totalRows = mt.nrows();
        
        int total = 0;
        for (FacetUtils.FacetValue fv : values) {
            total += fv.value;
        }
        int i = 0;
        int cur = 0;
        for (FacetUtils.FacetValue fv : values) {
            cur += fv.value;
            f.values[i] = fv.key;
            f.counts[i] = fv.value;
            // Percentages are shares of all counted elements, not of rows: cells ["a","b"] and
            // ["a"] give a total of 3, so a gets 2/3 and b 1/3, with b's cumulative share reaching
            // 1.0.
            f.percentages[i] = DKUMathsUtils.safeDivide(fv.value, total);
            f.cumPercentages[i] = DKUMathsUtils.safeDivide(cur, total);
            i++;
            if (i >= maxResults)
                break;
        }
        
        f.badRows = bad;
        // Relative to the table's row count, as missing is: 2 bad rows out of 8 give a nok of 0.25.
        f.nok = DKUMathsUtils.safeDivide(bad, mt.nrows());
        
        return f;
    }
}
