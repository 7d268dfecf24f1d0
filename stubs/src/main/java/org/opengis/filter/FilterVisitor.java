// Stand-in for the OpenGIS filter API interface org.opengis.filter.FilterVisitor (not served).
// Only the two spatial filters the geojoin uses are visited.
package org.opengis.filter;

import org.opengis.filter.spatial.Beyond;
import org.opengis.filter.spatial.DWithin;

public interface FilterVisitor {
    Object visit(Beyond filter, Object extraData);

    Object visit(DWithin filter, Object extraData);
}
