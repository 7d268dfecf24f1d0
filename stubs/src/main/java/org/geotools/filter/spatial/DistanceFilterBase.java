// Stand-in for the common base of GeoTools' distance filters (BeyondImpl, DWithinImpl; GeoTools is not served).
// Evaluating the filter on an object evaluates both expressions on it, turns each value into a JTS
// Geometry (a Geometry as is, a String read as WKT, anything else null) and calls evaluateInternal.
package org.geotools.filter.spatial;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.spatial.BinarySpatialOperator;

public abstract class DistanceFilterBase implements BinarySpatialOperator {
    private final Expression expression1;
    private final Expression expression2;
    private final MultiValuedFilter.MatchAction matchAction;
    private double distance;
    private String units;

    protected DistanceFilterBase(Expression e1, Expression e2, MultiValuedFilter.MatchAction matchAction) {
        this.expression1 = e1;
        this.expression2 = e2;
        this.matchAction = matchAction;
    }

    public Expression getExpression1() { return expression1; }

    public Expression getExpression2() { return expression2; }

    public void setDistance(double distance) { this.distance = distance; }

    public double getDistance() { return distance; }

    public void setUnits(String units) { this.units = units; }

    public abstract boolean evaluateInternal(Geometry geometry1, Geometry geometry2);

    @Override
    public boolean evaluate(Object object) {
        return evaluateInternal(toGeometry(expression1.evaluate(object)), toGeometry(expression2.evaluate(object)));
    }

    private static Geometry toGeometry(Object value) {
        if (value instanceof Geometry) return (Geometry) value;
        if (value instanceof String) {
            try {
                return new WKTReader().read((String) value);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a WKT geometry: " + value, e);
            }
        }
        return null;
    }
}
