// Stand-in for the OpenGIS filter API interface org.opengis.filter.expression.Literal (not served).
package org.opengis.filter.expression;

public interface Literal extends Expression {
    Object getValue();
}
