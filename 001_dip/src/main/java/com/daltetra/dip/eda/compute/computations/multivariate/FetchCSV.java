/*
 * Multivariate computation that asks for the given columns as CSV. Its result carries no data
 * itself, only one DataStreamId, which getDataStreamIds reports as a one-element list.
 */
package com.daltetra.dip.eda.compute.computations.multivariate;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer.DataStreamId;

import java.util.Collections;
import java.util.List;

public class FetchCSV extends Computation.MultivariateComputation {
    public static final String TYPE = "fetch_csv";

    /**
     * columns is a field inherited from the multivariate computation base.
     */
    public FetchCSV(List<String> columns) {
        this.columns = columns;
    }

    private FetchCSV() {
    }

    public static class FetchCSVResult extends AvailableResult {
        public DataStreamId dataStreamId;

        public FetchCSVResult(DataStreamId dataStreamId) {
            this.dataStreamId = dataStreamId;
        }

        private FetchCSVResult() {
        }

        @Override
        public List<ComputationResultDataStreamer.DataStreamId> getDataStreamIds() {
            // Always a one-element list, even when dataStreamId is null.
            return Collections.singletonList(dataStreamId);
        }
    }
}
