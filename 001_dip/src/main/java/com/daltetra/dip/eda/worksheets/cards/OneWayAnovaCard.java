/*
 * Card for a one-way ANOVA of a numerical column across groups given by factorColumn. Its plan is
 * a OneWayAnova built from the two column names and maxGroups. The test's result is wrapped
 * unchanged in a OneWayAnovaCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.tests.OneWayAnova;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

/** One-way ANOVA of the numerical column across the most frequent values of factorColumn. */
public class OneWayAnovaCard extends UnivariateCard {
    public static final String TYPE = "oneway_anova";
    public Variable factorColumn;
    /**
     * Defaults to 10 and is passed unchanged to OneWayAnova.
     */
    public int maxGroups = 10;

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<OneWayAnova, OneWayAnova.OneWayAnovaResult>() {
            @Override
            public OneWayAnova getComputationPlan() {
                // Reads factorColumn.name, so factorColumn must be set before the plan is built.
                return new OneWayAnova(column.name, factorColumn.name, maxGroups);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(OneWayAnova.OneWayAnovaResult result) {
                return new OneWayAnovaCardResult(result);
            }
        };
    }

    /**
     * Holds the test's result object as is, for the UI.
     */
    public static class OneWayAnovaCardResult extends CardResult {
        public OneWayAnova.OneWayAnovaResult result;

        OneWayAnovaCardResult(OneWayAnova.OneWayAnovaResult result) {
            this.result = result;
        }

        private OneWayAnovaCardResult() {
        }
    }
}
