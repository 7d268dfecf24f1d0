// Stand-in for GeoTools' org.geotools.filter.spatial.BeyondImpl (GeoTools is not served):
// planar Beyond, true when the JTS distance of the two geometries is more than the distance.
package org.geotools.filter.spatial;

import org.locationtech.jts.geom.Geometry;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.spatial.Beyond;

public class BeyondImpl extends DistanceFilterBase implements Beyond {

    public BeyondImpl(Expression e1, Expression e2, MultiValuedFilter.MatchAction matchAction) {
        super(e1, e2, matchAction);
    }

    @Override
    public boolean evaluateInternal(Geometry geometry1, Geometry geometry2) {
        if (geometry1 == null || geometry2 == null) return false;
        return geometry1.distance(geometry2) > getDistance();
    }

    @Override
    public Object accept(FilterVisitor visitor, Object extraData) {
        return visitor.visit(this, extraData);
    }
}
