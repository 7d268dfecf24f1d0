// Stand-in for GeoTools' org.geotools.referencing.crs.DefaultGeographicCRS (GeoTools is not served).
// Only WGS84 (longitude/latitude in degrees on the WGS84 ellipsoid) exists.
package org.geotools.referencing.crs;

public final class DefaultGeographicCRS {
    public static final DefaultGeographicCRS WGS84 = new DefaultGeographicCRS();

    private DefaultGeographicCRS() {
    }
}
