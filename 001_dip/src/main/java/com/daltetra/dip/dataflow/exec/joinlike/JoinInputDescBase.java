/*
 * Adds join-specific settings to an input description: computed columns, a pre-filter, a prefix,
 * an alias and how output columns are chosen, which defaults to MANUAL.
 */
package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.dataflow.exec.computedcolumn.ComputedColumn;
import com.daltetra.dip.dataflow.exec.filter.FilterDesc;
import com.google.common.collect.Lists;

import java.util.List;

public class JoinInputDescBase extends InputDescBase {
    public List<ComputedColumn> computedColumns;
    public FilterDesc preFilter;
    public String prefix;
    public String alias;
    
    public enum OutputColumnsSelectionMode {
        MANUAL, ALL, AUTO_NON_CONFLICTING
    }
    
    public OutputColumnsSelectionMode outputColumnsSelectionMode =  OutputColumnsSelectionMode.MANUAL;
    
    /**
     * When no list is set, a new empty list is returned each call, so anything added to it is not
     * kept on this object.
     */
    public List<ComputedColumn> getComputedColumns() {
        if (computedColumns != null) {
            return computedColumns;
        } else {
            return Lists.newArrayList();
        }
    }
}
