package com.daltetra.dip.dataflow.exec.joinlike;

import java.util.ArrayList;
import java.util.List;

/**
 * A join between virtual inputs table1 and table2 on a list of matching conditions.
 */
public class JoinDescBase<M extends MatchingConditionBase> {
    public int table1;
    public int table2;
    public List<M> on = new ArrayList<>();
}
