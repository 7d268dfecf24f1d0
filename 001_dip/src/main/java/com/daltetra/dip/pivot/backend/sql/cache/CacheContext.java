package com.daltetra.dip.pivot.backend.sql.cache;

import com.daltetra.dip.pivot.backend.sql.queries.ColumnMapper;

/**
 * Holds the caches used by the SQL pivot backend.
 */
public class CacheContext {
	/**
	 * Field initializers run in textual order. facetCache must come before basicStatsCache and
	 * axisCache, which receive this same instance, or they would get null.
	 */
	public FacetCache facetCache = new FacetCache(15);
    public PivotResponseCache pivotResponseCache = new PivotResponseCache(15);
    public BasicStatsCache basicStatsCache = new BasicStatsCache(30, facetCache);
    public ColumnStatsCache columnsStatsCache = new ColumnStatsCache(30);
    public ColumnMapper columnMapper; // might be null
    public AxisCache axisCache = new AxisCache(facetCache, 15);
}
