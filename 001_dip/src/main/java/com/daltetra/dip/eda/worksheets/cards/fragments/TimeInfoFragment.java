/*
 * Builds a summary of a time column: its earliest and latest timestamps and, if requested, its
 * detected time steps. It works in two phases. getComputationPlan assembles a MultiComputation
 * whose components run in the order min, max, then the optional step match. build reads the
 * combined result back by those same positions. A field is filled only when its component result
 * is fully available, so any field may stay null. The two methods must stay in step, because
 * reordering the plan would make build read each result as the wrong type.
 */
package com.daltetra.dip.eda.worksheets.cards.fragments;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.univariate.MatchTimeStep;
import com.daltetra.dip.eda.compute.computations.univariate.MaxTime;
import com.daltetra.dip.eda.compute.computations.univariate.MinTime;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@UIModel
public class TimeInfoFragment extends ImmutableValueObject {
    public @Nullable String min;
    public @Nullable String max;
    public @Nullable StepInfo stepInfo;

    /**
     * Holds the list of steps and the step count taken from the step-matching result.
     */
    public static class StepInfo extends ImmutableValueObject {
        public List<MatchTimeStep.MatchTimeStepResult.Step> steps;
        public int nSteps;
    }

    /**
     * The insertion order fixes the indexes that build reads: 0 is min and 1 is max. Index 2 is
     * the step match, which exists only when detectTimeStep is true.
     */
    public static Computation getComputationPlan(String column, boolean detectTimeStep) {
        List<Computation> components = new ArrayList<>();
        components.add(new MinTime(column));
        components.add(new MaxTime(column));
        if (detectTimeStep) components.add(new MatchTimeStep(column));

        return new MultiComputation(components);
    }

    public static TimeInfoFragment build(ComputationResult computationResult) {
        TimeInfoFragment fragment = new TimeInfoFragment();
        // When the combined result is unavailable, the fragment comes back with all three fields
        // null and no error is raised.
        if (!computationResult.isAvailable()) return fragment;
        MultiComputation.MultiComputationResult multiResult = computationResult.asMulti();

        ComputationResult min = multiResult.get(0);
        // A partly available min result is skipped rather than read, so min stays null while max
        // may still be set.
        if (min.isFullyAvailable()) {
            MinTime.MinTimeResult minResult = min.as(MinTime.MinTimeResult.class);
            fragment.min = minResult.timestamp;
        }

        ComputationResult max = multiResult.get(1);
        if (max.isFullyAvailable()) {
            MaxTime.MaxTimeResult maxResult = max.as(MaxTime.MaxTimeResult.class);
            fragment.max = maxResult.timestamp;
        }

        // Time step detection is optional in the plan
        if (multiResult.size() < 3) return fragment;

        // Index 2 exists only when the plan was built with detectTimeStep true, and the size check
        // above guards this read.
        ComputationResult stepR = multiResult.get(2);

        if (stepR.isFullyAvailable()) {
            MatchTimeStep.MatchTimeStepResult stepResult = stepR.as(MatchTimeStep.MatchTimeStepResult.class);
            StepInfo stepInfo = new StepInfo();
            // Assigning the field shares the result's list reference; the list is not copied.
            stepInfo.steps = stepResult.steps;
            stepInfo.nSteps = stepResult.nSteps;
            fragment.stepInfo = stepInfo;
        }

        return fragment;

    }

}
