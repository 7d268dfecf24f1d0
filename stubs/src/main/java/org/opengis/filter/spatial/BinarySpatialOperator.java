// Stand-in for the OpenGIS filter API interface org.opengis.filter.spatial.BinarySpatialOperator (not served).
package org.opengis.filter.spatial;

import org.opengis.filter.MultiValuedFilter;
import org.opengis.filter.expression.Expression;

public interface BinarySpatialOperator extends MultiValuedFilter {
    Expression getExpression1();

    Expression getExpression2();
}
