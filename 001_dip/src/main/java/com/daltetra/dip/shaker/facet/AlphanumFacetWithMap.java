/*
 * Adds two lookup sets and a rank map, filled by AlphanumFacetBuilderNoHapax, to the alphanumeric
 * facet; all three are transient, so serializers that honour that modifier leave them out.
 */
package com.daltetra.dip.shaker.facet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AlphanumFacetWithMap extends AlphanumLikeFacet {
    public transient Set<String> frequent = new HashSet<String>();
    public transient Map<String, Integer> frequentIndex = new HashMap<String, Integer>();
    public transient Set<String> infrequent = new HashSet<String>();
}
