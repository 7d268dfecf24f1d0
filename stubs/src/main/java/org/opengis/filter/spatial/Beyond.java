// Stand-in for the OpenGIS filter API interface org.opengis.filter.spatial.Beyond (not served):
// true when the two geometries are farther apart than a distance.
package org.opengis.filter.spatial;

public interface Beyond extends BinarySpatialOperator {
}
