/*
 * Builds the summary figures of a box plot for one numeric column in two steps. getComputationPlan
 * bundles four computations into one MultiComputation. build takes the result of that plan and
 * copies the figures into the public fields. The two methods are coupled only by position, so the
 * order of sub-computations in the plan and the indexes read in build must change together.
 */
package com.daltetra.dip.eda.worksheets.cards.fragments;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.Count;
import com.daltetra.dip.eda.compute.computations.univariate.Mean;
import com.daltetra.dip.eda.compute.computations.univariate.Quantiles;
import com.daltetra.dip.eda.compute.computations.univariate.StdDev;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

/** The figures of a box plot of a numerical column. */
@UIModel
public class BoxPlotFragment extends ImmutableValueObject {
    public long countNotMissing;
    public double mean;
    public double stdDev;
    public double min;
    public double percentile25;
    public double median;
    public double percentile75;
    public double max;

    /** build reads the results by position: count, mean, standard deviation, quantiles. */
    public static Computation getComputationPlan(String column) {
        // The quantile probabilities 0 and 1 give the minimum and the maximum, so this single
        // Quantiles computation supplies five of the eight figures.
        return new MultiComputation(
                new Count(column),
                new Mean(column),
                new StdDev(column),
                new Quantiles(column, new double[]{0, 0.25, 0.5, 0.75, 1}));
    }

    /** result must be fully available. */
    public static BoxPlotFragment build(ComputationResult result) {
        MultiComputation.MultiComputationResult multi = result.asMulti();
        BoxPlotFragment fragment = new BoxPlotFragment();
        fragment.countNotMissing = multi.get(0).as(Count.CountResult.class).count;
        fragment.mean = multi.get(1).as(Mean.MeanResult.class).value;
        fragment.stdDev = multi.get(2).as(StdDev.StdDevResult.class).value;
        // q follows the order of the probabilities in the plan: q[0] is probability 0, q[2] is 0.5
        // and q[4] is 1. Any change to that array shifts every field assigned below.
        double[] q = multi.get(3).as(Quantiles.QuantilesResult.class).quantiles;
        fragment.min = q[0];
        fragment.percentile25 = q[1];
        fragment.median = q[2];
        fragment.percentile75 = q[3];
        fragment.max = q[4];
        return fragment;
    }
}
