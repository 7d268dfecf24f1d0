/*
 * Indexes a geojoin payload by virtual input. For each input it records the column names used in
 * join conditions, the selected output columns drawn from it, and the join that brings it in as
 * the second table. The constructor fills all three maps in one pass, and outputColumnNames only
 * reads them afterwards.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.dataflow.exec.joinlike.ColumnDesc;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Helper to simplify various processing tasks involving composed inputs
 */
public class GeoJoinInputsHelper {

    // virtual input idx to columns
    Map<Integer, Set<String>> joinColumnsPerVirtualInput = new HashMap<>();

    Map<Integer, Set<ColumnDesc>> outputColumnsPerVirtualInput = new HashMap<>();

    Map<Integer, GeoJoinRecipePayloadParams.JoinDesc> joinMatrix = new HashMap<>();

    public GeoJoinInputsHelper(GeoJoinRecipePayloadParams payload) {
        buildJoinMatrix(payload);
    }

    private void buildJoinMatrix(GeoJoinRecipePayloadParams payload) {
        for (final GeoJoinRecipePayloadParams.JoinDesc j : payload.joins) {
            joinColumnsPerVirtualInput.putIfAbsent(j.table1, new HashSet<>());
            joinColumnsPerVirtualInput.putIfAbsent(j.table2, new HashSet<>());
            // Keyed by table2, so if two joins share a second table, only the last one is kept.
            joinMatrix.put(j.table2, j);

            for (final GeoJoinRecipePayloadParams.MatchingCondition c : j.on) {
                // Condition columns must belong to a table registered by this or an earlier join,
                // since get returns null for an unregistered table.
                joinColumnsPerVirtualInput.get(c.column1.table).add(c.column1.name);
                joinColumnsPerVirtualInput.get(c.column2.table).add(c.column2.name);
            }
        }
        for (ColumnDesc gjCol : payload.getSelectedColumns()) {
            outputColumnsPerVirtualInput.putIfAbsent(gjCol.table, new HashSet<>());
            outputColumnsPerVirtualInput.get(gjCol.table).add(gjCol);
        }
    }

    public Set<String> outputColumnNames(int virtInputIdx) {
        Set<ColumnDesc> cols = outputColumnsPerVirtualInput.get(virtInputIdx);
        // An input with no selected columns gives an empty set rather than null.
        if (cols != null)
            return cols.stream().map(c -> c.name).collect(Collectors.toSet());
        else
            return Collections.emptySet();
    }



}
