// Stand-in for the OpenGIS filter API interface org.opengis.filter.expression.PropertyName (not served).
package org.opengis.filter.expression;

public interface PropertyName extends Expression {
    String getPropertyName();
}
