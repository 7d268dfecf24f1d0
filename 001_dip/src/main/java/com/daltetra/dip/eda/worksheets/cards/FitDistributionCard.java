/*
 * Card that puts a fitted normal distribution beside the empirical CDF of one numerical column. A
 * single MultiComputation runs the mean, the standard deviation and the empirical CDF together.
 * The result builder reads their results back by position into one FitDistributionCardResult.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.EmpiricalCDF;
import com.daltetra.dip.eda.compute.computations.univariate.Mean;
import com.daltetra.dip.eda.compute.computations.univariate.StdDev;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;

/** A normal distribution fitted to a numerical column (its mean and standard deviation), beside the empirical CDF. */
public class FitDistributionCard extends UnivariateCard {
    public static final String TYPE = "fit_distribution";

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>() {
            @Override
            public MultiComputation getComputationPlan() {
                // The order here sets the indices read below: 0 is the mean, 1 the standard
                // deviation and 2 the CDF. Reordering one place means reordering the other.
                return new MultiComputation(new Mean(column.name), new StdDev(column.name), new EmpiricalCDF(column.name));
            }

            @Override
            protected CardResult buildFromFullyAvailableResult(MultiComputation.MultiComputationResult result) {
                FitDistributionCardResult r = new FitDistributionCardResult();
                // Only the scalar values of the mean and the standard deviation are kept. The CDF
                // result is kept whole.
                r.mean = result.get(0).as(Mean.MeanResult.class).value;
                r.stdDev = result.get(1).as(StdDev.StdDevResult.class).value;
                r.empiricalCDF = result.get(2).as(EmpiricalCDF.EmpiricalCDFResult.class);
                return r;
            }
        };
    }

    /**
     * mean and stdDev are the parameters of the fitted normal distribution, shown with the
     * empirical CDF.
     */
    public static class FitDistributionCardResult extends CardResult {
        public double mean;
        public double stdDev;
        public EmpiricalCDF.EmpiricalCDFResult empiricalCDF;
    }
}
