package com.daltetra.dip.eda.compute.computations.multivariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;

import java.util.List;

/** The numbers of some columns, row by row (NaN where a value is missing or not a number). */
public class FetchValues extends Computation.MultivariateComputation {
    public static final String TYPE = "fetch_values";

    public FetchValues(List<String> columns) {
        this.columns = columns;
    }

    private FetchValues() {
        // FOR POLYJSON
    }

    public static class FetchValuesResult extends AvailableResult {
        /** One array per column, in the order of the columns. */
        public List<double[]> series;

        @Override
        public int getEstimatedMemoryUsageBytes() {
            return 32 + series.stream().mapToInt(s -> 8 * s.length).sum();
        }
    }
}
