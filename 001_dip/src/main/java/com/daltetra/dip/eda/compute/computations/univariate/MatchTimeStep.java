package com.daltetra.dip.eda.compute.computations.univariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.utils.ImmutableValueObject;

import java.util.List;

/** The steps between successive distinct times of a time column, most frequent first. */
public class MatchTimeStep extends UnivariateComputation {
    public static final String TYPE = "match_time_step";
    public int maxSteps = 5;

    public MatchTimeStep(String column) {
        this.column = column;
    }

    private MatchTimeStep() {
        // FOR POLYJSON
    }

    public static class MatchTimeStepResult extends AvailableResult {
        /** A step and how many times it occurs between successive times. */
        public static class Step extends ImmutableValueObject {
            /** In the unit of the column: milliseconds for dates, else the unit of the numbers. */
            public double duration;
            public int count;

            public Step(double duration, int count) {
                this.duration = duration;
                this.count = count;
            }

            private Step() {
                // FOR POLYJSON
            }
        }

        /** At most maxSteps steps, most frequent first (ties: shortest first). */
        public List<Step> steps;
        /** The number of steps between successive distinct times. */
        public int nSteps;
    }
}
