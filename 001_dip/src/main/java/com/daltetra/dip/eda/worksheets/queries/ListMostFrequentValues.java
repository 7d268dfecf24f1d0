/*
 * Fetches up to maxValues group values of one column. It runs a GroupedComputation that wraps a
 * DummyComputation, with an AnumGrouping on that column supplying the groups. The values of those
 * groups are returned as a list of strings.
 */
package com.daltetra.dip.eda.worksheets.queries;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.google.common.collect.Lists;

import java.util.List;

public class ListMostFrequentValues extends InteractiveQuery {
    public static final String TYPE = "list_most_frequent_values";

    /**
     * Passed to AnumGrouping as its limit, together with false.
     */
    public int maxValues;
    public String column;

    @Override
    public ListMostFrequentValuesResult run(Schema schema, ComputationRunner computationRunner) throws Exception {
        ComputationResult result = computationRunner.compute(new GroupedComputation(
                new DummyComputation(),
                new AnumGrouping(column, maxValues, false))
        );
        // A failed computation becomes a RuntimeException that names the column and carries the
        // failure message. Any other state goes on to asGrouped.
        if(result.isFailed()) {
            throw new RuntimeException("Could not fetch values of \"" + column + "\": " + result.asFailed().message);
        }
        ListMostFrequentValuesResult queryResult = new ListMostFrequentValuesResult();
        // Guava's Lists.newArrayList copies the values into a new list that the result owns.
        queryResult.values = Lists.newArrayList(result.asGrouped().groups.asAnum().values);
        return queryResult;
    }

    public static class ListMostFrequentValuesResult extends InteractiveQueryResult {
        List<String> values;
    }

}
