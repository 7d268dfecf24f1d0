package com.daltetra.dip.dataflow.exec.split;

import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;

/**
 * Base of the split dispatchers: a row is tested on {@link #rowCopy}, the row with the split's
 * computed columns, and the row itself is emitted to the chosen output.
 */
public abstract class AbstractSplitProcessorOutput implements ProcessorOutput {
    protected SplitRecipePayloadParams params;
    /** The row being dispatched, as the tests see it */
    protected Row rowCopy;

    /** Where rows that no rule takes go; none drops them. */
    public abstract void setDefaultOutput(ProcessorOutput output);

    /**
     * Sets {@link #rowCopy} for the row. Computed columns are not evaluated in this build, so a
     * split that declares some is refused.
     */
    protected void enrichRowWithComputedColumns(Row row) {
        if (params != null && params.computedColumns != null && !params.computedColumns.isEmpty()) {
            throw new UnsupportedOperationException("Computed columns of a split cannot be evaluated in this build");
        }
        rowCopy = row;
    }
}
