/*
 * Builds one-column in-memory tables and checks the results of two facet builders: the
 * alphanumeric facet that leaves out values seen once, and the array facet that counts the
 * elements of JSON-array cells.
 */
package com.daltetra.dip.shaker;

import com.daltetra.dip.datalayer.memimpl.MemColumn;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.shaker.facet.AlphanumFacetBuilderNoHapax;
import com.daltetra.dip.shaker.facet.AlphanumFacetWithMap;
import com.daltetra.dip.shaker.facet.ArrayFacet;
import com.daltetra.dip.shaker.facet.ArrayFacetBuilder;
import com.daltetra.dip.shaker.facet.FacetUtils;

import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class FacetBuildersTest {
    /**
     * One column shared by every table. table() puts each given string, null included, in a new
     * row.
     */
    private static final MemColumn COL = new MemColumn("c");

    private static MemTable table(String... cells) {
        MemTable mt = new MemTable();
        for (String cell : cells) {
            MemRow row = new MemRow();
            row.put(COL, cell);
            mt.rows.add(row);
        }
        return mt;
    }

    /** a x5, b x3, c x2, d x1 with 2 frequent values. */
    @Test
    void alphanumFacetLeavesHapaxesOut() {
        MemTable mt = table("a", "b", "a", "c", "a", "b", "d", "a", "c", "b", "a");
        // With a limit of 2 frequent values, a (5) and b (3) are kept in count order. c, seen
        // twice, goes to infrequent, and d, seen once, appears in neither set. totalNbValues 4
        // still counts d. The percentages are over 11 rows, cumulating 5/11 and then 8/11.
        AlphanumFacetWithMap f = new AlphanumFacetBuilderNoHapax().build(mt, COL, 2);
        assertEquals(Set.of("a", "b"), f.frequent);
        assertEquals(Map.of("a", 0, "b", 1), f.frequentIndex);
        assertEquals(Set.of("c"), f.infrequent);
        assertArrayEquals(new String[]{"a", "b"}, f.values);
        assertArrayEquals(new int[]{5, 3}, f.counts);
        assertArrayEquals(new double[]{5 / 11.0, 3 / 11.0}, f.percentages, 1e-12);
        assertArrayEquals(new double[]{5 / 11.0, 8 / 11.0}, f.cumPercentages, 1e-12);
        assertEquals(11, f.totalRows);
        assertEquals(4, f.totalNbValues);
        assertEquals(0, f.missing);

        MemTable withNull = table(null, "x", "x", "y");
        // The row holding y is marked deleted and is left out. totalRows is 3, while missing is
        // expected to be 0.25, one of the four rows in the table, and the null cell shows up as an
        // empty-string value after x.
        withNull.rows.get(3).setDeleted(true);
        AlphanumFacetWithMap g = new AlphanumFacetBuilderNoHapax().build(withNull, COL, 5);
        assertEquals(0.25, g.missing, 1e-12);
        assertArrayEquals(new String[]{"x", ""}, g.values);
        assertEquals(3, g.totalRows);
    }

    /** Every element of the JSON-array cells counts; blank cells are missing, others bad. */
    @Test
    void arrayFacetCountsElements() {
        // Elements a, a and b come from the two array cells, giving counts 2 and 1 out of 3. The
        // blank cell is missing (1 of 4 rows), and x, which is no JSON array, is the one bad row.
        ArrayFacet f = new ArrayFacetBuilder().build(table("[\"a\",\"b\"]", "[\"a\"]", "", "x"), FacetUtils.Sort.COUNT_FAST, 10, COL);
        assertArrayEquals(new String[]{"a", "b"}, f.values);
        assertArrayEquals(new int[]{2, 1}, f.counts);
        assertArrayEquals(new double[]{2 / 3.0, 1 / 3.0}, f.percentages, 1e-12);
        assertEquals(0.25, f.missing, 1e-12);
        assertEquals(1, f.badRows);
        assertEquals(0.25, f.nok, 1e-12); // bad rows over rows, as missing
        assertEquals(4, f.totalRows);
    }
}
