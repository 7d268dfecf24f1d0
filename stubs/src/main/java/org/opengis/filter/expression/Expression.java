// Stand-in for the OpenGIS filter API interface org.opengis.filter.expression.Expression (not served).
package org.opengis.filter.expression;

public interface Expression {
    /** The value of this expression for the given object. */
    Object evaluate(Object object);
}
