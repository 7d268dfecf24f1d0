package com.daltetra.dip.pivot.backend.model;

/**
 * A request whose answer is aggregated.
 */
public class PivotTableAggregatedRequest extends PivotTableRequest {
}
