// Stand-in for GeoTools' org.geotools.referencing.GeodeticCalculator (GeoTools is not served).
// Points are given as (longitude, latitude) in degrees; the orthodromic distance in metres is the
// geodesic on the WGS84 ellipsoid, solved by GeographicLib (net.sf.geographiclib). Not thread-safe:
// it keeps the two points between calls.
package org.geotools.referencing;

import net.sf.geographiclib.Geodesic;
import org.geotools.referencing.crs.DefaultGeographicCRS;

public class GeodeticCalculator {
    private final Geodesic geodesic;
    private double startLon, startLat, destLon, destLat;

    public GeodeticCalculator(DefaultGeographicCRS crs) {
        // WGS84 is the only CRS of the stand-in
        this.geodesic = Geodesic.WGS84;
    }

    public void setStartingGeographicPoint(double longitude, double latitude) {
        startLon = longitude;
        startLat = latitude;
    }

    public void setDestinationGeographicPoint(double longitude, double latitude) {
        destLon = longitude;
        destLat = latitude;
    }

    public double getOrthodromicDistance() {
        return geodesic.Inverse(startLat, startLon, destLat, destLon).s12;
    }
}
