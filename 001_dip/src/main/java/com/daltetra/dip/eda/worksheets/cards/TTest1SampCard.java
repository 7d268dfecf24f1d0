/*
 * Runs a one-sample t-test on the card's column against hypothesizedMean and wraps the test result
 * for display. The plan passes the column name, the hypothesized mean and a confidence level that
 * is null when the interval is hidden. The result builder keeps the TTest1SampResult as it is. The
 * two setters let the confidence fixers change the level and the interval flag on copies of the
 * card.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.tests.TTest1Samp;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithConfidenceInterval;
import com.daltetra.dip.eda.worksheets.cards.common.CardWithConfidenceLevel;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;

/** Student t-test of the mean of a numerical column, with the confidence interval of the mean when shown. */
public class TTest1SampCard extends UnivariateCard implements CardWithConfidenceLevel, CardWithConfidenceInterval {
    public static final String TYPE = "ttest_1samp";
    /**
     * Defaults to 0.0 when not set, as a Java double field.
     */
    public double hypothesizedMean;
    public double confidenceLevel = 0.95;
    public boolean showConfidenceInterval = true;

    @Override
    public void setConfidenceLevel(double value) {
        confidenceLevel = value;
    }

    @Override
    public void setShowConfidenceInterval(boolean value) {
        showConfidenceInterval = value;
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<TTest1Samp, TTest1Samp.TTest1SampResult>() {
            @Override
            public TTest1Samp getComputationPlan() {
                // The ternary boxes the level, so hiding the interval sends null, not the level:
                // showConfidenceInterval false with confidenceLevel 0.99 gives TTest1Samp(name,
                // mean, null).
                return new TTest1Samp(column.name, hypothesizedMean, showConfidenceInterval ? confidenceLevel : null);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(TTest1Samp.TTest1SampResult result) {
                // The card result holds the computation's result object itself; no fields are
                // copied out of it.
                return new TTest1SampCardResult(result);
            }
        };
    }

    public static class TTest1SampCardResult extends CardResult {
        public TTest1Samp.TTest1SampResult result;

        TTest1SampCardResult(TTest1Samp.TTest1SampResult result) {
            this.result = result;
        }

        private TTest1SampCardResult() {
        }
    }
}
