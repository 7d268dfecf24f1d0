package com.daltetra.dip.pivot.backend.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An aggregated request over a tensor of axes.
 */
public class PivotTableTensorRequest extends PivotTableAggregatedRequest {
    public List<AxisDef> axes = new ArrayList<>();
}
