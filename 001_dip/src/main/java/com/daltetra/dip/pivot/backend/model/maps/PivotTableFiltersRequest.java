/*
 * An aggregated pivot request type that adds no fields of its own.
 */
package com.daltetra.dip.pivot.backend.model.maps;

import com.daltetra.dip.pivot.backend.model.PivotTableAggregatedRequest;

public class PivotTableFiltersRequest extends PivotTableAggregatedRequest {
}
