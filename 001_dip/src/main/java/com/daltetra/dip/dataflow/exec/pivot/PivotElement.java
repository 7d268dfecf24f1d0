package com.daltetra.dip.dataflow.exec.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * One pivot of the pivot recipe: the columns whose values become output columns.
 */
public class PivotElement {
    public List<String> keyColumns = new ArrayList<>();
}
