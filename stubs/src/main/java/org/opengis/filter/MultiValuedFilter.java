// Stand-in for the OpenGIS filter API interface org.opengis.filter.MultiValuedFilter (not served).
// The geojoin passes its MatchAction through (null in practice); the stand-in filters do not use it.
package org.opengis.filter;

public interface MultiValuedFilter extends Filter {
    /** How a filter matches when an expression yields several values. */
    enum MatchAction { ANY, ALL, ONE }
}
