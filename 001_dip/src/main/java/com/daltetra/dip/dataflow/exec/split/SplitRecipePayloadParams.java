package com.daltetra.dip.dataflow.exec.split;

import com.daltetra.dip.dataflow.exec.computedcolumn.ComputedColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the split recipe: how rows are dispatched to the outputs, and the columns computed
 * before the split.
 */
public class SplitRecipePayloadParams {
    public enum Mode {
        /** on the values of a column */
        VALUES,
        /** on filters, tested in order */
        FILTERS,
        /** at random, by ratios */
        RANDOM,
        /** on centiles of a column */
        CENTILE
    }

    public Mode mode = Mode.VALUES;
    /** The column split on, in VALUES and CENTILE modes */
    public String column;
    public List<ComputedColumn> computedColumns = new ArrayList<>();

    /** VALUES mode: rows whose column holds the value go to the output (none: dropped). */
    public static class ValueSplit {
        public String value;
        public String outputRef;
        public boolean caseSensitive;
    }

    /** VALUES mode: tested in order, the first match wins */
    public List<ValueSplit> splits = new ArrayList<>();
    /** Where rows that no split takes go; none drops them */
    public String defaultOutputRef;
}
