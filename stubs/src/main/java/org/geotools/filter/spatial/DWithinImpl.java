// Stand-in for GeoTools' org.geotools.filter.spatial.DWithinImpl (GeoTools is not served):
// planar DWithin, true when the JTS distance of the two geometries is at most the distance.
package org.geotools.filter.spatial;

import org.locationtech.jts.geom.Geometry;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.spatial.DWithin;

public class DWithinImpl extends DistanceFilterBase implements DWithin {

    public DWithinImpl(Expression e1, Expression e2, MultiValuedFilter.MatchAction matchAction) {
        super(e1, e2, matchAction);
    }

    @Override
    public boolean evaluateInternal(Geometry geometry1, Geometry geometry2) {
        if (geometry1 == null || geometry2 == null) return false;
        return geometry1.isWithinDistance(geometry2, getDistance());
    }

    @Override
    public Object accept(FilterVisitor visitor, Object extraData) {
        return visitor.visit(this, extraData);
    }
}
