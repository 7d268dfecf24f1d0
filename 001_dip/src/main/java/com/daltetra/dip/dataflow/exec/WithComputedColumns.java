/*
 * Marks a component that exposes its list of computed column definitions through one getter.
 */
package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.dataflow.exec.computedcolumn.ComputedColumn;

import java.util.List;

public interface WithComputedColumns {
    List<ComputedColumn> getComputedColumns();
}
