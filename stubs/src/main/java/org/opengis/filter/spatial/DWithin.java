// Stand-in for the OpenGIS filter API interface org.opengis.filter.spatial.DWithin (not served):
// true when the two geometries are within a distance of each other.
package org.opengis.filter.spatial;

public interface DWithin extends BinarySpatialOperator {
}
