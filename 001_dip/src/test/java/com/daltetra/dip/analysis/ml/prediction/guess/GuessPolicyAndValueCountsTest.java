/*
 * Checks two parts of the guess package: the policy enum, with its value count and the map each
 * policy exports, and the value-counting helpers of AnalyseUtils over a small in-memory table. The
 * policy test reads the whole map of DEFAULT and the backend list of one deep-hub policy. The
 * counting test fills a table, queries it, deletes a row and queries again, so its steps depend on
 * that order.
 */
package com.daltetra.dip.analysis.ml.prediction.guess;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.datalayer.memimpl.MemColumn;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class GuessPolicyAndValueCountsTest {

    @Test
    void policyMaps() {
        assertEquals(15, PredictionGuessPolicy.values().length);
        Map<String, Object> m = PredictionGuessPolicy.DEFAULT.toMap();
        assertEquals("DEFAULT", m.get("id"));
        assertEquals(new GuessPolicyMeta.PrototypesPolicyMeta().name(), m.get("name"));
        // The exported map has exactly these seven keys, and the name comes from the prototypes
        // policy meta.
        assertEquals(Set.of("id", "name", "thumbnail", "icon", "analysis_name", "description", "supported_backends"), m.keySet());
        assertEquals(Arrays.asList(MLTask.BackendType.DEEP_HUB),
                PredictionGuessPolicy.DEEP_HUB_IMAGE_OBJECT_DETECTION.toMap().get("supported_backends"));
    }

    @Test
    void valueCounts() {
        MemTable t = new MemTable();
        MemColumn c = t.column("c");
        for (String v : new String[]{"a", "a", "b", null, null}) {
            t.newRow().put(c, v);
        }
        // Two rows hold null, yet only non-null values become keys of the frequency map.
        assertEquals(Set.of("a", "b"), AnalyseUtils.getValueFreqs(t, c).keySet());
        assertEquals(2, AnalyseUtils.getValueFreqs(t, c).get("a"));
        // With threshold 2, "a" (two rows) and null (two rows) pass while "b" (one row) does not,
        // so a count equal to the threshold qualifies; the HashSet ignores order.
        assertEquals(new HashSet<>(Arrays.asList("a", null)), new HashSet<>(AnalyseUtils.getValuesPresentMoreThan(t, c, 2)));

        // A deleted row still counts for the values present, not for the frequencies.
        t.rows.get(0).delete();
        // After the deletion the frequency of "a" drops from 2 to 1, while the present-values list
        // still reports it.
        assertEquals(1, AnalyseUtils.getValueFreqs(t, c).get("a"));
        assertTrue(AnalyseUtils.getValuesPresentMoreThan(t, c, 2).contains("a"));
    }
}
