// Stand-in for GeoTools' org.geotools.filter.visitor.ExtractBoundsFilterVisitor (GeoTools is not served).
// The geojoin's DWithin answers this visitor itself with its bounds; for filters that don't, the
// stand-in computes no bounds and hands the extra data back unchanged.
package org.geotools.filter.visitor;

import org.opengis.filter.FilterVisitor;
import org.opengis.filter.spatial.Beyond;
import org.opengis.filter.spatial.DWithin;

public class ExtractBoundsFilterVisitor implements FilterVisitor {

    @Override
    public Object visit(Beyond filter, Object extraData) {
        return extraData;
    }

    @Override
    public Object visit(DWithin filter, Object extraData) {
        return extraData;
    }
}
