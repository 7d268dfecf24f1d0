/*
 * Checks the facet filters on string columns. The dictionary filter turns selected or excluded
 * values into keep flags over dictionary codes and ANDs them into a per-row boolean array for one
 * block, while the Anum filter tests the value of a single row.
 */
package com.daltetra.dip.pivot.backend.dss;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRow;
import com.daltetra.dip.io.LinoMetaFile;
import com.daltetra.dip.io.LinoReader;
import com.daltetra.dip.pivot.backend.dss.facets.AnumAxisFilter;
import com.daltetra.dip.pivot.backend.dss.facets.StringDictAxisFilter;
import com.daltetra.dip.pivot.backend.model.RowFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class StringDictAxisFilterTest {
    @TempDir File dir;

    /**
     * Builds a filter on column s; a null list means no selection, or no exclusion, of that kind.
     */
    private static RowFilter filter(List<String> selected, List<String> excluded) {
        RowFilter rf = new RowFilter();
        rf.column = "s";
        rf.selectedValues = selected;
        rf.excludedValues = excluded;
        return rf;
    }

    /** Selected or excluded values become dictionary keep-flags, ANDed block by block. */
    @Test
    void keepsDictionaryEntriesOfTheFilter() throws Exception {
        List<String> dict = List.of("a", "b", "c");
        LinoReader reader = new LinoReader(LinoSamples.write(dir, List.of("s"), List.of(dict), (Object) new int[]{0, 1, 2, 1}));
        LinoMetaFile.ColumnHeader header = new LinoMetaFile.ColumnHeader();
        header.stringDict = dict;

        // "z" is not in the dictionary and matches no code, so only code 1 is kept: rows holding
        // codes 0, 1, 2, 1 become false, true, false, true.
        StringDictAxisFilter selected = new StringDictAxisFilter(filter(List.of("b", "z"), null), header);
        boolean[] ret = {true, true, true, true};
        selected.filter(reader, 0, ret);
        assertArrayEquals(new boolean[]{false, true, false, true}, ret);

        boolean[] ret2 = {true, true, false, true};
        // Excluding "a" clears row 0. Row 2 was already false and stays false, because the flags
        // are ANDed rather than set.
        new StringDictAxisFilter(filter(null, List.of("a")), header).filter(reader, 0, ret2);
        assertArrayEquals(new boolean[]{false, true, false, true}, ret2);
        // The dictionary filter works only on whole blocks; the single-row form throws an Error.
        assertThrows(Error.class, () -> selected.filter(new StreamRow()));
    }

    @Test
    void anumFilterKeepsTheRowValue() {
        Column col = new StreamColumnFactory().column("s");
        AnumAxisFilter f = new AnumAxisFilter(filter(null, List.of("x")), col);
        Row row = new StreamRow();
        row.put(col, "x");
        assertFalse(f.filter(row));
        row.put(col, "y");
        assertTrue(f.filter(row));
    }
}
