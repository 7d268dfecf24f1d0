package com.daltetra.dip.shaker.types;

import org.apache.commons.lang.StringUtils;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/** Values that are geometries in WKT, optionally prefixed by an SRID ("SRID=4326;POINT(1 2)"). */
public class GeometryMeaning {
    private final WKTReader reader = new WKTReader();

    /** The geometry of the value, or null when it is not a WKT geometry. */
    public Geometry toGeometry(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String wkt = value.trim();
        int srid = 0;
        if (wkt.regionMatches(true, 0, "SRID=", 0, 5) && wkt.indexOf(';') > 0) {
            try {
                srid = Integer.parseInt(wkt.substring(5, wkt.indexOf(';')).trim());
            } catch (NumberFormatException e) {
                return null;
            }
            wkt = wkt.substring(wkt.indexOf(';') + 1);
        }
        try {
            Geometry g = reader.read(wkt);
            g.setSRID(srid);
            return g;
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }
}
