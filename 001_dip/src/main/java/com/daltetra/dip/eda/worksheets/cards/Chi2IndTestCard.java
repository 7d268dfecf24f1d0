/*
 * Card for a chi-square test of independence between two categorical columns.
 * compileNoSplitNoFilter builds a Chi2IndTest plan from the two column names and the card's
 * settings. The only result it gets back is wrapped unchanged in a Chi2IndTestCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.tests.Chi2IndTest;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

/** Chi-square test of independence of two categorical columns. */
public class Chi2IndTestCard extends BivariateCard {
    public static final String TYPE = "chi2_independence_test";
    /**
     * Passed unchanged to Chi2IndTest, as its limit for the x column.
     */
    public int xMaxValues;
    /**
     * Passed unchanged to Chi2IndTest, as its limit for the y column.
     */
    public int yMaxValues;
    /**
     * Passed unchanged to Chi2IndTest.
     */
    public boolean groupOthers;

    public Chi2IndTestCard(Variable xColumn, Variable yColumn, int xMaxValues, int yMaxValues, boolean groupOthers) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
        this.xMaxValues = xMaxValues;
        this.yMaxValues = yMaxValues;
        this.groupOthers = groupOthers;
    }

    private Chi2IndTestCard() {
        // FOR POLYJSON
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<Chi2IndTest, Chi2IndTest.Chi2IndTestResult>() {
            @Override
            public Chi2IndTest getComputationPlan() {
                // Only the columns' names go into the plan.
                return new Chi2IndTest(xColumn.name, yColumn.name, xMaxValues, yMaxValues, groupOthers);
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(Chi2IndTest.Chi2IndTestResult result) {
                // Reached when the whole result is available.
                return new Chi2IndTestCardResult(result);
            }
        };
    }

    /**
     * Holds the test's result object as is, for the UI.
     */
    public static class Chi2IndTestCardResult extends CardResult {
        public Chi2IndTest.Chi2IndTestResult result;

        Chi2IndTestCardResult(Chi2IndTest.Chi2IndTestResult result) {
            this.result = result;
        }

        private Chi2IndTestCardResult() {
        }
    }
}
