package com.daltetra.dip.dataflow.exec.joinlike;

public abstract class MatchingConditionBase {
    public ColumnDesc column1;
    /**
     * Subclasses tell whether the condition between the two columns is an equality test.
     */
    public abstract boolean isEqualityCondition();
    public ColumnDesc column2;
}
