package com.daltetra.dip.pivot.backend.model.maps;

import com.daltetra.dip.pivot.backend.model.PivotTableRequest;

/**
 * Points binned in a grid of lonRadiusDeg x latRadiusDeg cells over the box
 * [minLon, maxLon] x [minLat, maxLat].
 */
public class PTMapAggrGridRequest extends PivotTableRequest {
    public double minLon, maxLon, minLat, maxLat;
    public double lonRadiusDeg, latRadiusDeg;
}
