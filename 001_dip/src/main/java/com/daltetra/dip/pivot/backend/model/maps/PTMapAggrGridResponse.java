package com.daltetra.dip.pivot.backend.model.maps;

import com.daltetra.dip.pivot.backend.model.PivotTableResponse;

/**
 * Bounds of the points that were binned.
 */
public class PTMapAggrGridResponse extends PivotTableResponse {
    public double minLon, maxLon, minLat, maxLat;
}
