package com.daltetra.dip.dataflow.exec.geojoin;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.expression.Literal;

/**
 * Helpers of the geodesic geojoin filters, whose geometries are in longitude/latitude degrees on
 * WGS84 while their distance is in metres.
 */
public class GeoUtils {

    /** Largest length of one degree on WGS84 in any direction (a meridian degree at the poles is 111 694 m). */
    static final double MAX_METERS_PER_DEGREE = 111700;
    /** Smallest length of one meridian degree on WGS84 (at the equator, 110 574.3 m). */
    static final double MIN_METERS_PER_MERIDIAN_DEGREE = 110574;

    /**
     * Planar bounds in degrees for a distance in metres around a geometry of the given envelope: two
     * geometries closer than min degrees are within the metres, farther than max degrees are beyond
     * them; in between only the geodesic distance tells.
     */
    public static class MinMaxDegrees {
        public final double min;
        public final double max;

        public MinMaxDegrees(double min, double max) {
            this.min = min;
            this.max = max;
        }
    }

    /** The geometry held by whichever of the two expressions is a literal, or null if neither is. */
    public static Geometry geometryFromLiteralExpression(Expression e1, Expression e2) {
        if (e1 instanceof Literal) {
            return (Geometry) ((Literal) e1).getValue();
        }
        if (e2 instanceof Literal) {
            return (Geometry) ((Literal) e2).getValue();
        }
        return null;
    }

    /**
     * A degree covers at most MAX_METERS_PER_DEGREE in any direction, so a planar distance d gives a
     * geodesic of at most d * MAX_METERS_PER_DEGREE: min = meters / MAX_METERS_PER_DEGREE.
     * A geodesic of at most meters from the envelope stays below the latitude
     * phi = max|lat| + meters / MIN_METERS_PER_MERIDIAN_DEGREE, where a degree covers at least
     * MIN_METERS_PER_MERIDIAN_DEGREE * cos(phi) in any direction: max = meters / that. Reaching a
     * pole, or the ±180° meridian (across which the planar distance jumps by 360°), leaves max
     * unbounded.
     */
    public static MinMaxDegrees minMaxDegrees(Envelope envelope, double meters) {
        double min = meters / MAX_METERS_PER_DEGREE;
        double maxAbsLat = Math.max(Math.abs(envelope.getMinY()), Math.abs(envelope.getMaxY()));
        double reachedLat = maxAbsLat + meters / MIN_METERS_PER_MERIDIAN_DEGREE;
        double max = reachedLat >= 90 ? Double.POSITIVE_INFINITY
                : meters / (MIN_METERS_PER_MERIDIAN_DEGREE * Math.cos(Math.toRadians(reachedLat)));
        if (envelope.getMinX() - max <= -180 || envelope.getMaxX() + max >= 180) {
            max = Double.POSITIVE_INFINITY;
        }
        return new MinMaxDegrees(min, max);
    }
}
