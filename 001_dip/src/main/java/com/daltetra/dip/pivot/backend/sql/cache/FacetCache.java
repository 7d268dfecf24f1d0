/*
 * Caches filter facets (value bounds for one filter) keyed by the surrounding filter list and the
 * filter itself, holding entries in a bounded LRUList. get first looks for an entry with
 * equivalent filters and the same facet; failing that, reconstructFacet tries to infer the bounds
 * from cached entries whose filters sit on either side of the requested ones. Every public method
 * is synchronized on the cache, and nested calls re-enter the same lock.
 */
package com.daltetra.dip.pivot.backend.sql.cache;

import com.daltetra.dip.pivot.backend.model.AxisDef;
import com.daltetra.dip.pivot.backend.model.FilterFacet;
import com.daltetra.dip.pivot.backend.model.RowFilter;
import com.daltetra.dip.pivot.backend.sql.utils.FilterUtils;
import com.daltetra.dip.pivot.frontend.model.ChartFilter;
import com.daltetra.dip.utils.JSON;

import java.util.ArrayList;
import java.util.List;

public class FacetCache {
	private LRUList<CachedFacet> data;
	
    public static class CachedFacet {
    	public List<RowFilter> filters;
    	public RowFilter rf;
    	public FilterFacet facet;
    }
	
	public FacetCache(int size) {
		data = new LRUList<>(size);
	}
	
	/**
	 * Returns the first match in list order, which is oldest first.
	 */
	public synchronized CachedFacet findExactMatch(List<RowFilter> filters, RowFilter rf) {
		for (CachedFacet cf: data) {
	        if (FilterUtils.isEquivalent(filters, cf.filters) && FilterUtils.isSameFacet(rf, cf.rf)) {
	        	return cf;
	        }
		}
		return null;
	}

	public synchronized FilterFacet reconstructFacet(List<RowFilter> filters, RowFilter rf)  {
		// Only numerical filters and RANGE date filters have min/max bounds to reconstruct; every
		// other kind returns null.
		if (rf.columnType != AxisDef.Type.NUMERICAL && (rf.columnType != AxisDef.Type.DATE || rf.dateFilterType != ChartFilter.DateFilterType.RANGE)) {
			return null;
		}
		List<CachedFacet> lessRestrictive = findWithLessRestrictiveFilters(filters, rf);
		List<CachedFacet> moreRestrictive = findWithMoreRestrictiveFilters(filters, rf);
		Double minValue = null;
		Double maxValue = null;
		double globalMaxValue = -Double.MAX_VALUE;
		double globalMinValue = Double.MAX_VALUE;
		// Each less restrictive entry is paired with every more restrictive one; a minValue or
		// maxValue reported equally by both sides is taken for the request, while the global
		// bounds widen over every pair visited.
		for (CachedFacet less: lessRestrictive) {
			for (CachedFacet more : moreRestrictive) {
				if (less.facet.minValue == more.facet.minValue) {
					minValue = less.facet.minValue;
				}
				if (less.facet.maxValue == more.facet.maxValue) {
					maxValue = less.facet.maxValue;
				}
				globalMaxValue = Math.max(globalMaxValue, Math.max(less.facet.globalMaxValue, more.facet.globalMaxValue));
				globalMinValue = Math.min(globalMinValue, Math.min(less.facet.globalMinValue, more.facet.globalMinValue));
			}
			// Returns as soon as both bounds are known; with no entries on either side nothing is
			// found and the result is null.
			if (maxValue != null && minValue != null) {
				FilterFacet output = new FilterFacet();
				output.maxValue = maxValue;
				output.minValue = minValue;
				output.globalMinValue = globalMinValue;
				output.globalMaxValue = globalMaxValue;
				return output;
			}
		}
		return null;
	}
	
	public synchronized FilterFacet get(List<RowFilter> filters, RowFilter rf) {
		CachedFacet cachedFacet = findExactMatch(filters, rf);
		if (cachedFacet != null)  {
			return cachedFacet.facet;
		}
		FilterFacet facet = reconstructFacet(filters, rf);
		if (facet != null) {
			return facet;
		}
		return null;
	}
	
	/**
	 * Entries for the same facet whose stored filters satisfy isIncludedIn(filters, stored);
	 * findWithMoreRestrictiveFilters swaps the two arguments.
	 */
	public synchronized List<CachedFacet> findWithLessRestrictiveFilters(List<RowFilter> filters, RowFilter rf) {
		List<CachedFacet> matching = new ArrayList<CachedFacet>();
		for (CachedFacet cf: data) {
			if (FilterUtils.isIncludedIn(filters, cf.filters) && FilterUtils.isSameFacet(rf, cf.rf)) {
				matching.add(cf);
			}
		}
		return matching;
	}

	public synchronized List<CachedFacet> findWithMoreRestrictiveFilters(List<RowFilter> filters, RowFilter rf) {
		List<CachedFacet> matching = new ArrayList<CachedFacet>();
		for (CachedFacet cf: data) {
			if (FilterUtils.isIncludedIn(cf.filters, filters) && FilterUtils.isSameFacet(rf, cf.rf)) {
				matching.add(cf);
			}
		}
		return matching;
	}

	public synchronized void put(List<RowFilter> filters, RowFilter rf, FilterFacet facet) {
		CachedFacet cf = new CachedFacet();
		cf.facet = JSON.deepCopy(facet);
		cf.rf = JSON.deepCopy(rf);
		// Stored filters are the result of intersectAndSort, so later lookups compare against that
		// form; addAndCollect then appends the entry and drops the oldest past capacity.
		cf.filters = FilterUtils.intersectAndSort(filters);
		data.addAndCollect(cf);
	}
	
}
