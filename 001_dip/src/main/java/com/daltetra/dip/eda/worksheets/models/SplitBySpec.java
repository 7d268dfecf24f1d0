package com.daltetra.dip.eda.worksheets.models;

import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.compute.grouping.BinnedGrouping;
import com.daltetra.dip.eda.compute.grouping.Grouping;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

/**
 * How to split rows by a column: a categorical column gives one group per value (its maxValues
 * most frequent ones, the rest in an "others" group when groupWithOthers), a continuous one gives
 * nBins bins of equal width.
 */
@UIModel
public class SplitBySpec extends ImmutableValueObject {
    public Variable groupingColumn;
    public int maxValues = 10;
    public boolean groupWithOthers;
    public int nBins = 5;

    public SplitBySpec(Variable groupingColumn) {
        this.groupingColumn = groupingColumn;
    }

    private SplitBySpec() {
        // FOR POLYJSON
    }

    public Grouping asGrouping() {
        if (groupingColumn.type == Variable.Type.CONTINUOUS) {
            return new BinnedGrouping(groupingColumn.name, nBins);
        }
        return new AnumGrouping(groupingColumn.name, maxValues, groupWithOthers);
    }
}
