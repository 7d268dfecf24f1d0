/*
 * A Beyond filter that measures the distance in meters on WGS84 rather than in planar degrees. The
 * constructor takes the literal geometry's envelope and precomputes degree bounds for the
 * distance. Evaluation first compares the cheap planar distance against those bounds. It computes
 * the orthodromic distance between the nearest points only when the planar distance falls between
 * the bounds. A calculator is kept per thread because GeodeticCalculator holds mutable start and
 * end points.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import org.geotools.filter.spatial.BeyondImpl;
import org.geotools.referencing.GeodeticCalculator;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;

public class GeodesicBeyond extends BeyondImpl {
    private static final ThreadLocal<GeodeticCalculator> calculators = ThreadLocal.withInitial(() -> new GeodeticCalculator(DefaultGeographicCRS.WGS84));

    GeoUtils.MinMaxDegrees minMaxDegreeBounds;


    public GeodesicBeyond(Expression e1, Expression e2, double meters, String units, MultiValuedFilter.MatchAction matchAction) {
        super(e1, e2, matchAction);
        super.setDistance(meters);
        super.setUnits(units);

        Geometry geometry = GeoUtils.geometryFromLiteralExpression(e1, e2);
        Envelope envelope = geometry.getEnvelopeInternal();
        minMaxDegreeBounds = GeoUtils.minMaxDegrees(envelope, meters);
    }

    @Override
    public boolean evaluateInternal(Geometry geometry1, Geometry geometry2) {
        // A missing geometry is never counted as beyond.
        if (geometry1 == null) return false;

        DistanceOp op = new DistanceOp(geometry1, geometry2);

        if (op.distance() <= minMaxDegreeBounds.min) {
            return false;
        }
        if (op.distance() > minMaxDegreeBounds.max) {
            return true;
        }

        Coordinate[] p = op.nearestPoints();
        GeodeticCalculator calculator = calculators.get();

        // The nearest-point coordinates are given as x longitude and y latitude, the order the
        // geographic point setters take.
        calculator.setStartingGeographicPoint(p[0].x, p[0].y);
        calculator.setDestinationGeographicPoint(p[1].x, p[1].y);

        return calculator.getOrthodromicDistance() > this.getDistance();
    }

    @Override
    public Object accept(FilterVisitor visitor, Object extraData) {
        return visitor.visit(this, extraData);
    }
}
