/*
 * Describes a card that lists a column's most frequent values together with how many distinct
 * values the column holds. Its plan pairs the categorical histogram plan, capped at maxValues,
 * with a CountDistinct on the same column. The builder reads these at index 0 and index 1
 * respectively.
 */
package com.daltetra.dip.eda.worksheets.cards.univariate_header;

import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.CountDistinct;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.UnivariateCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;

public class UnivariateFrequencyTableCard extends UnivariateCard {
    public static final String TYPE = "univariate_frequency_table";
    /**
     * Passed as the value limit to the histogram plan; the default is 10.
     */
    public int maxValues = 10;

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>() {
            @Override
            public MultiComputation getComputationPlan() {
                // Index 0 is the histogram and index 1 is the distinct count. The builder depends
                // on this order.
                return new MultiComputation(
                        CategoricalHistogramCard.HistogramData.getComputationPlan(column.name, maxValues, true, null),
                        new CountDistinct(column.name)
                );
            }

            @Override
            public CardResult buildFromFullyAvailableResult(MultiComputation.MultiComputationResult result) {
                // The value at index 1 is read as a CountDistinctResult, so swapping the plan
                // order would break this read.
                return new UnivariateFrequencyTableCardResult(
                        CategoricalHistogramCard.HistogramData.buildHistogramData(result.get(0)),
                        result.get(1).as(CountDistinct.CountDistinctResult.class).count);
            }
        };
    }

    public static class UnivariateFrequencyTableCardResult extends CardResult {
        public CategoricalHistogramCard.HistogramData frequencies;
        /**
         * A long taken directly from the CountDistinct result, independent of how many frequencies
         * are listed.
         */
        public long distinctCount;

        public UnivariateFrequencyTableCardResult(
                CategoricalHistogramCard.HistogramData frequencies,
                long distinctCount) {
            this.frequencies = frequencies;
            this.distinctCount = distinctCount;
        }

        private UnivariateFrequencyTableCardResult() {
        }
    }
}
