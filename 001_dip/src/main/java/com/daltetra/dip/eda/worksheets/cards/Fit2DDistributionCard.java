/*
 * Bivariate card that fits a two-dimensional distribution to a pair of columns. The compiled plan
 * is a single Fit2DDistribution over the x and y column names, with the chosen grid resolutions
 * and distribution. A fully available result is wrapped unchanged in a
 * Fit2DDistributionCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.bivariate.Fit2DDistribution;
import com.daltetra.dip.eda.compute.distributions.Distribution2D;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.models.Variable;

public class Fit2DDistributionCard extends BivariateCard {
    public static final String TYPE = "fit_2d_distribution";

    /**
     * Grid sizes along x and y, passed unchanged to Fit2DDistribution.
     */
    public int xResolution;
    public int yResolution;
    public Distribution2D distribution;

    private Fit2DDistributionCard() {}

    public Fit2DDistributionCard(Variable xColumn, Variable yColumn,
                                 int xResolution, int yResolution,
                                 Distribution2D distribution) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
        this.xResolution = xResolution;
        this.yResolution = yResolution;
        this.distribution = distribution;
    }

    @Override
    protected CompiledCard compileNoSplitNoFilter() {

        return new AbstractCompiledCard<Fit2DDistribution, Fit2DDistribution.Fit2DDistributionResult>() {
            @Override
            public Fit2DDistribution getComputationPlan() {
                return new Fit2DDistribution(xColumn.name, yColumn.name,
                        xResolution, yResolution, distribution);

            }

            // Only the fully available case is overridden here; the other cases are left to
            // AbstractCompiledCard.
            @Override
            protected CardResult buildFromFullyAvailableResult(Fit2DDistribution.Fit2DDistributionResult result) {
                return new Fit2DDistributionCardResult(result);
            }
        };
    }

    public static class Fit2DDistributionCardResult extends CardResult {
        /**
         * Holds the whole computation result rather than copying chosen fields, unlike the
         * time-series card results.
         */
        public Fit2DDistribution.Fit2DDistributionResult result;

        public Fit2DDistributionCardResult(Fit2DDistribution.Fit2DDistributionResult result) {
            this.result = result;
        }

        private Fit2DDistributionCardResult() {}
    }
}
