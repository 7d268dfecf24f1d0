/*
 * Parses geopoint text into a JTS point, or gives null when the text is blank, malformed or out of
 * range; the WKT form puts longitude first, the comma form latitude first.
 */
package com.daltetra.dip.shaker.types;

import org.apache.commons.lang.StringUtils;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Geopoint values: "POINT(lon lat)" or "lat,lon" (the form geocoders give), with latitude in
 * [-90, 90] and longitude in [-180, 180].
 */
public class GeoPoint {
    private static final GeometryFactory factory = new GeometryFactory();

    /** The point of the value, or null when it is not a geopoint. */
    public Geometry toGeometry(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String v = value.trim();
        double lat, lon;
        try {
            // The prefix check ignores case, so "point( 2 48 )" is accepted too; the rest must be
            // one parenthesised pair.
            if (v.regionMatches(true, 0, "POINT", 0, 5)) {
                String inner = v.substring(5).trim();
                if (!inner.startsWith("(") || !inner.endsWith(")")) return null;
                String[] parts = inner.substring(1, inner.length() - 1).trim().split("\\s+");
                if (parts.length != 2) return null;
                lon = Double.parseDouble(parts[0]);
                lat = Double.parseDouble(parts[1]);
            } else {
                // Comma form, e.g. "48.8, 2.3" gives lat 48.8, lon 2.3; more or fewer than two
                // parts give null.
                String[] parts = v.split(",");
                if (parts.length != 2) return null;
                lat = Double.parseDouble(parts[0].trim());
                lon = Double.parseDouble(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // NaN passes the abs range test (comparisons with NaN are false), so it is rejected
        // separately; a latitude of 91 gives null.
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return null;
        }
        // A JTS coordinate takes x then y, so longitude goes first.
        return factory.createPoint(new Coordinate(lon, lat));
    }
}
