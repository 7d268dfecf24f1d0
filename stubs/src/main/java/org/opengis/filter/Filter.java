// Stand-in for the OpenGIS filter API interface org.opengis.filter.Filter (not served on Maven Central).
// Only what the geojoin filters need: evaluation on an object and visitor dispatch.
package org.opengis.filter;

public interface Filter {
    boolean evaluate(Object object);

    Object accept(FilterVisitor visitor, Object extraData);
}
