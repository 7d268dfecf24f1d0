/*
 * Profiles columns by running a single MultiComputation: for each column, a Count grouped by that
 * column's own distinct values. Sub-results are read back by index, so the i-th result belongs to
 * allColumns.get(i). From the distinct values it sets the cardinality and whether every value
 * parses as a number or as a time. For likely-categorical columns with several values, it also
 * computes an entropy scaled to [0,1].
 */
package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.Count;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.compute.engine.TimeValues;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.worksheets.cards.common.GroupingHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Sniffs every column from the counts of its distinct values, computed by the runner in one plan. */
public class VariableSniffer {
    private final ComputationRunner runner;

    public VariableSniffer(ComputationRunner runner) {
        this.runner = runner;
    }

    /** One sniffed variable per column, in the order of allColumns. */
    public List<SniffedVariable> sniff(List<String> allColumns, List<String> selected) throws Exception {
        ComputationResult result = runner.compute(new MultiComputation(allColumns.stream()
                .map(c -> new GroupedComputation(new Count(c), new AnumGrouping(c, Integer.MAX_VALUE, false)))
                .collect(Collectors.toList())));
        // If any sub-result is unavailable, the whole call fails, so callers never get a partly
        // sniffed list.
        if (!result.isFullyAvailable()) {
            throw new IllegalStateException("Could not sniff the columns: " + result.getFirstUnavailableResult());
        }
        List<SniffedVariable> variables = new ArrayList<>();
        for (int i = 0; i < allColumns.size(); i++) {
            GroupedComputation.GroupedComputationResult grouped = result.asMulti().get(i).asGrouped();
            List<String> values = grouped.groups.asAnum().values;
            long[] counts = GroupingHelpers.readCounts(grouped)[0];
            SniffedVariable v = new SniffedVariable();
            v.name = allColumns.get(i);
            // A name in selected that is not in allColumns is simply ignored.
            v.selected = selected.contains(v.name);
            v.cardinality = values.size();
            // On a column with no distinct values, allMatch and noneMatch are both true, so such a
            // column counts as all numbers and all times.
            v.allNumbers = values.stream().allMatch(VariableSniffer::isNumber);
            // A value counts as a time unless TimeValues.parse returns NaN for it.
            v.allTimes = values.stream().noneMatch(s -> Double.isNaN(TimeValues.parse(s)));
            if (v.isLikelyCategorical() && v.cardinality > 1) {
                double total = 0;
                double entropy = 0;
                for (long c : counts) total += c;
                for (long c : counts) entropy -= c / total * Math.log(c / total);
                // Dividing by ln(cardinality), the highest entropy possible with that many values,
                // scales the result to [0,1]. Counts 5 and 5 give ln2/ln2 = 1; counts 9 and 1 give
                // 0.325/0.693 ≈ 0.47. The cardinality > 1 guard avoids dividing by ln 1 = 0.
                v.entropy = entropy / Math.log(v.cardinality);
            }
            variables.add(v);
        }
        return variables;
    }

    /**
     * Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3", so such values
     * count as numbers.
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
