// Stand-in for GeoTools' org.geotools.filter.FilterFactoryImpl (GeoTools is not served on Maven Central).
// Written from the project's callers: the geojoin's DkuFilterFactory overrides dwithin/beyond, and a
// join builds its expressions with property(name) and literal(value).
package org.geotools.filter;

import java.util.Map;

import org.geotools.filter.spatial.BeyondImpl;
import org.geotools.filter.spatial.DWithinImpl;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.expression.Literal;
import org.opengis.filter.expression.PropertyName;
import org.opengis.filter.spatial.Beyond;
import org.opengis.filter.spatial.DWithin;

public class FilterFactoryImpl {

    /** Planar DWithin: distance in the geometries' own units. */
    public DWithin dwithin(Expression g1, Expression g2, double distance, String units) {
        return dwithin(g1, g2, distance, units, null);
    }

    public DWithin dwithin(Expression g1, Expression g2, double distance, String units, MultiValuedFilter.MatchAction matchAction) {
        DWithinImpl f = new DWithinImpl(g1, g2, matchAction);
        f.setDistance(distance);
        f.setUnits(units);
        return f;
    }

    /** Planar Beyond: distance in the geometries' own units. */
    public Beyond beyond(Expression g1, Expression g2, double distance, String units) {
        return beyond(g1, g2, distance, units, null);
    }

    public Beyond beyond(Expression g1, Expression g2, double distance, String units, MultiValuedFilter.MatchAction matchAction) {
        BeyondImpl f = new BeyondImpl(g1, g2, matchAction);
        f.setDistance(distance);
        f.setUnits(units);
        return f;
    }

    /** A constant: evaluates to the value whatever the object. */
    public Literal literal(Object value) {
        return new Literal() {
            @Override public Object getValue() { return value; }
            @Override public Object evaluate(Object object) { return value; }
        };
    }

    /** An attribute: evaluates to the object's value under the name; the stand-in reads it from a Map. */
    public PropertyName property(String name) {
        return new PropertyName() {
            @Override public String getPropertyName() { return name; }
            @Override public Object evaluate(Object object) {
                return object instanceof Map ? ((Map<?, ?>) object).get(name) : null;
            }
        };
    }
}
