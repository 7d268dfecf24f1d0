/*
 * Card for a two-sample Kolmogorov-Smirnov test of a numerical column, split by the values of
 * factorColumn. Its plan is a KsTest2Samp built from the two column names. The test's result is
 * wrapped unchanged in a KsTest2SampCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.tests.KsTest2Samp;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

/** Two-sample Kolmogorov-Smirnov test of the numerical column between the two values of factorColumn. */
public class KsTest2SampCard extends UnivariateCard {
    public static final String TYPE = "ks_test_2samp";
    /**
     * Its values define the two samples. Without a constructor here, it must be set before compile
     * is called, since getComputationPlan reads its name.
     */
    public Variable factorColumn;

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<KsTest2Samp, KsTest2Samp.KsTest2SampResult>() {
            @Override
            public KsTest2Samp getComputationPlan() {
                // Only names reach the plan. The test itself takes the rows from the sample it
                // runs on.
                return new KsTest2Samp(column.name, factorColumn.name);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(KsTest2Samp.KsTest2SampResult result) {
                return new KsTest2SampCardResult(result);
            }
        };
    }

    /**
     * Holds the test's result object as is, for the UI.
     */
    public static class KsTest2SampCardResult extends CardResult {
        public KsTest2Samp.KsTest2SampResult result;

        KsTest2SampCardResult(KsTest2Samp.KsTest2SampResult result) {
            this.result = result;
        }

        private KsTest2SampCardResult() {
        }
    }
}
