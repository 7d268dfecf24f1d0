/*
 * A DWithin filter that tests whether geometries lie within a distance in meters of a literal
 * geometry, measured on WGS84. It precomputes degree bounds from the literal's envelope and
 * settles clear cases from the planar distance. It runs the per-thread geodetic calculator only
 * between the bounds. For bounds extraction it reports the literal's envelope grown by the upper
 * degree bound.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import org.geotools.filter.spatial.DWithinImpl;
import org.geotools.filter.visitor.ExtractBoundsFilterVisitor;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.referencing.GeodeticCalculator;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.expression.Literal;
import org.opengis.filter.expression.PropertyName;
import org.opengis.filter.spatial.BinarySpatialOperator;

public class GeodesicDwithin extends DWithinImpl {

    private static final ThreadLocal<GeodeticCalculator> calculators = ThreadLocal.withInitial(() -> new GeodeticCalculator(DefaultGeographicCRS.WGS84));

    private final GeoUtils.MinMaxDegrees minMaxDegreeBounds;

    public GeodesicDwithin(Expression e1, Expression e2, double meters, String units, MultiValuedFilter.MatchAction matchAction) {
        super(e1, e2, matchAction);
        super.setDistance(meters);
        super.setUnits(units);

        Geometry geometry = GeoUtils.geometryFromLiteralExpression(e1, e2);
        minMaxDegreeBounds = GeoUtils.minMaxDegrees(geometry.getEnvelopeInternal(), meters);
    }

    @Override
    public boolean evaluateInternal(Geometry geometry1, Geometry geometry2) {
        // A missing geometry never matches.
        if (geometry1 == null) return false;

        DistanceOp op = new DistanceOp(geometry1, geometry2);

        // A planar distance at or below the lower bound counts as within range, and one above the
        // upper bound counts as out of range.
        if (op.distance() <= minMaxDegreeBounds.min) {
            return true;
        }
        if (op.distance() > minMaxDegreeBounds.max) {
            return false;
        }


        Coordinate[] p = op.nearestPoints();
        GeodeticCalculator calculator = calculators.get();

        calculator.setStartingGeographicPoint(p[0].x, p[0].y);
        calculator.setDestinationGeographicPoint(p[1].x, p[1].y);
        // The comparison is inclusive, so a distance exactly equal to the limit matches, unlike
        // GeodesicBeyond's strict test.
        return calculator.getOrthodromicDistance() <= this.getDistance();
    }

    @Override
    public Object accept(FilterVisitor visitor, Object extraData) {
        if (visitor instanceof ExtractBoundsFilterVisitor) {
            // Bounds are the literal geometry's envelope expanded by the max distance in degrees
            ReferencedEnvelope envelope = extractEnvelope(minMaxDegreeBounds.max, this);
            // A null envelope means no literal-and-property pair was found, so the visitor handles
            // the filter in the usual way.
            if (envelope != null) {
                return envelope;
            }
        }
        return visitor.visit(this, extraData);
    }

    public static ReferencedEnvelope extractEnvelope(double distance, BinarySpatialOperator op) {
        Expression lg = op.getExpression1();
        Expression rg = op.getExpression2();

        // Only a literal paired with a property name yields a geometry. Two literals or two
        // property names leave geom null.
        Geometry geom = null;
        if (lg instanceof Literal) {
            Geometry g = (Geometry) ((Literal) lg).getValue();
            if (rg instanceof PropertyName) {
                geom = g;
            }
        } else if (rg instanceof Literal) {
            Geometry g = (Geometry) ((Literal) rg).getValue();
            if (lg instanceof PropertyName) {
                geom = g;
            }
        }

        if (geom!=null) {
            Envelope envelopeInternal = geom.getEnvelopeInternal();
            // Each side grows by the distance. Example: a point envelope at (10, 20) expanded by
            // 0.5 becomes [9.5, 10.5] by [19.5, 20.5].
            envelopeInternal.expandBy(distance);
            // The envelope carries no coordinate reference system.
            return new ReferencedEnvelope(envelopeInternal, null);
        }

        return null;

    }

}
