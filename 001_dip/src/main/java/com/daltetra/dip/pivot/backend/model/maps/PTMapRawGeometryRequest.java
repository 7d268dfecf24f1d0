/*
 * A pivot request for raw geometry values: the geometry columns to read plus extra unaggregated
 * columns, the latter starting as an empty list.
 */
package com.daltetra.dip.pivot.backend.model.maps;

import com.daltetra.dip.pivot.backend.model.GeometryColumn;
import com.daltetra.dip.pivot.backend.model.PivotTableRequest;
import com.daltetra.dip.pivot.backend.model.Unaggregated;

import java.util.ArrayList;
import java.util.List;

public class PTMapRawGeometryRequest extends PivotTableRequest {
    public List<GeometryColumn> geoColumns;
    public List<Unaggregated> columns = new ArrayList<>();
}
