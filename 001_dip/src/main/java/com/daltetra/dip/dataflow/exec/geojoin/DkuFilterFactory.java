/*
 * A GeoTools filter factory that swaps the planar distance filters for geodesic ones. Every
 * dwithin and beyond call, with or without a match action, builds a GeodesicDwithin or
 * GeodesicBeyond whose distance is checked on the WGS84 ellipsoid. All other filter kinds come
 * unchanged from FilterFactoryImpl.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import org.geotools.filter.FilterFactoryImpl;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.spatial.Beyond;
import org.opengis.filter.spatial.DWithin;

public class DkuFilterFactory extends FilterFactoryImpl {
    @Override
    public DWithin dwithin(Expression g1, Expression g2, double distance, String units) {
        // With no match action given, null is passed to the filter constructor.
        return new GeodesicDwithin(g1, g2, distance, units, null);
    }

    @Override
    public DWithin dwithin(Expression g1, Expression g2, double distance, String units, MultiValuedFilter.MatchAction matchAction) {
        return new GeodesicDwithin(g1, g2, distance, units, matchAction);
    }

    @Override
    public Beyond beyond(Expression g1, Expression g2, double distance, String units) {
        return new GeodesicBeyond(g1, g2, distance, units, null);
    }

    @Override
    public Beyond beyond(Expression g1, Expression g2, double distance, String units, MultiValuedFilter.MatchAction matchAction) {
        return new GeodesicBeyond(g1, g2, distance, units, matchAction);
    }
}
