/*
 * Settings for partitioned models: an enabled flag, dimension names and types, and a dataset
 * selection.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.datasets.StreamableDatasetSelection;
import com.daltetra.scoring.builders.DimensionType;

import java.util.List;

import javax.annotation.Nullable;

public class PartitionedModelParams {
    public boolean enabled;

    public List<String> dimensionNames;
    @Nullable
    public List<DimensionType> dimensionTypes;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts as the full selection unless it is set otherwise.
     */
    public StreamableDatasetSelection ssdSelection = StreamableDatasetSelection.full();
}
