package com.daltetra.dip.shaker.processors.geo;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.geojson.GeoJsonWriter;

/** GeoJSON forms of JTS geometries. */
public class GeoJSONUtils {
    /** The GeoJSON geometry object of geom (type and coordinates, no CRS member). */
    public static String getGeoJSON(Geometry geom) {
        GeoJsonWriter writer = new GeoJsonWriter();
        writer.setEncodeCRS(false);
        return writer.write(geom);
    }
}
