/*
 * Computes summary statistics for xColumn and yColumn side by side. stats builds a four-slot
 * MultiComputation per column, and read takes the same slots back by index. The compiled card runs
 * both columns in one MultiComputation and reads x at position 0 and y at position 1. Mean and
 * standard deviation are filled only for continuous columns and stay null otherwise.
 */
package com.daltetra.dip.eda.worksheets.cards.bivariate_header;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.Count;
import com.daltetra.dip.eda.compute.computations.univariate.CountDistinct;
import com.daltetra.dip.eda.compute.computations.univariate.Mean;
import com.daltetra.dip.eda.compute.computations.univariate.StdDev;
import com.daltetra.dip.eda.worksheets.cards.BivariateCard;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

import javax.annotation.Nullable;

/** Count, distinct count and, for a continuous column, mean and standard deviation of both columns. */
public class BivariateSummaryStatsCard extends BivariateCard {
    public static final String TYPE = "bivariate_summary";

    /**
     * Slots 0 to 3 hold count, distinct count, mean and standard deviation. For a non-continuous
     * column, DummyComputation fills slots 2 and 3 so that every column keeps the same layout.
     */
    private static Computation stats(Variable v) {
        boolean continuous = v.type == Variable.Type.CONTINUOUS;
        return new MultiComputation(new Count(v.name), new CountDistinct(v.name),
                continuous ? new Mean(v.name) : new DummyComputation(),
                continuous ? new StdDev(v.name) : new DummyComputation());
    }

    /**
     * Must be given the same Variable that stats was built from, since its type decides whether
     * slots 2 and 3 are read; the dummy slots of a categorical column are never read.
     */
    private static VariableStats read(Variable v, ComputationResult result) {
        MultiComputation.MultiComputationResult multi = result.asMulti();
        VariableStats s = new VariableStats();
        s.count = multi.get(0).as(Count.CountResult.class).count;
        s.distinctCount = multi.get(1).as(CountDistinct.CountDistinctResult.class).count;
        if (v.type == Variable.Type.CONTINUOUS) {
            s.mean = multi.get(2).as(Mean.MeanResult.class).value;
            s.stdDev = multi.get(3).as(StdDev.StdDevResult.class).value;
        }
        return s;
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>() {
            @Override
            public MultiComputation getComputationPlan() {
                // Order matters: x comes first and y second, matching the reads below.
                return new MultiComputation(stats(xColumn), stats(yColumn));
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(MultiComputation.MultiComputationResult result) {
                BivariateSummaryStatsCardResult r = new BivariateSummaryStatsCardResult();
                r.x = read(xColumn, result.get(0));
                r.y = read(yColumn, result.get(1));
                return r;
            }
        };
    }

    public static class VariableStats {
        public long count;
        public long distinctCount;
        /**
         * Boxed and nullable so that a categorical column leaves it null instead of 0.
         */
        @Nullable
        public Double mean;
        @Nullable
        public Double stdDev;
    }

    public static class BivariateSummaryStatsCardResult extends CardResult {
        public VariableStats x;
        public VariableStats y;
    }
}
