package com.daltetra.dip.dataflow.exec.computedcolumn;

/**
 * A column computed on a recipe input before it is used.
 */
public class ComputedColumn {
}
