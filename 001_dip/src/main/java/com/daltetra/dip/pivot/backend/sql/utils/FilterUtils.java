package com.daltetra.dip.pivot.backend.sql.utils;

import com.daltetra.dip.pivot.backend.model.AxisDef;
import com.daltetra.dip.pivot.backend.model.RowFilter;
import com.daltetra.dip.pivot.frontend.model.ChartFilter;
import com.daltetra.dip.utils.JSON;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * Compares lists of chart filters by the rows they keep. A list is read as the AND of its filters.
 */
public class FilterUtils {

    /** A filter that keeps its selected values (as opposed to one that drops excluded values). */
    public static boolean isASelectedValuesFilter(RowFilter rf) {
        return rf.selectedValues != null;
    }

    /** Same column, same column type and same date filter type. */
    public static boolean isSameFacet(RowFilter a, RowFilter b) {
        return Objects.equals(a.column, b.column) && a.columnType == b.columnType
                && a.dateFilterType == b.dateFilterType;
    }

    /** Both lists keep the same rows. */
    public static boolean isEquivalent(List<RowFilter> a, List<RowFilter> b) {
        return isIncludedIn(a, b) && isIncludedIn(b, a);
    }

    /**
     * The rows kept by {@code inner} are among those kept by {@code outer}: every filter of outer
     * is matched, on the same column, by one of inner that is at least as restrictive.
     */
    public static boolean isIncludedIn(List<RowFilter> inner, List<RowFilter> outer) {
        Map<String, RowFilter> innerByColumn = new TreeMap<>();
        for (RowFilter f : intersectAndSort(inner)) {
            innerByColumn.put(f.column, f);
        }
        for (RowFilter o : intersectAndSort(outer)) {
            RowFilter i = innerByColumn.get(o.column);
            if (isRange(o)) {
                if ((o.minValue != null && (i == null || i.minValue == null || i.minValue < o.minValue))
                        || (o.maxValue != null && (i == null || i.maxValue == null || i.maxValue > o.maxValue))) {
                    return false;
                }
            } else if (o.selectedValues != null) {
                if (i == null || i.selectedValues == null || !o.selectedValues.containsAll(i.selectedValues)) {
                    return false;
                }
            } else if (o.excludedValues != null && !o.excludedValues.isEmpty()) {
                if (i == null) {
                    return false;
                }
                boolean dropsAll = i.selectedValues != null
                        ? i.selectedValues.stream().noneMatch(o.excludedValues::contains)
                        : i.excludedValues != null && i.excludedValues.containsAll(o.excludedValues);
                if (!dropsAll) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Merges the filters of each column into one (ranges intersected, selected values intersected,
     * excluded values joined) and sorts them by column. The list given is left unchanged.
     */
    public static List<RowFilter> intersectAndSort(List<RowFilter> filters) {
        Map<String, RowFilter> merged = new TreeMap<>();
        if (filters != null) {
            for (RowFilter f : filters) {
                RowFilter m = merged.get(f.column);
                if (m == null) {
                    merged.put(f.column, JSON.deepCopy(f));
                    continue;
                }
                if (f.minValue != null) {
                    m.minValue = m.minValue == null ? f.minValue : Math.max(m.minValue, f.minValue);
                }
                if (f.maxValue != null) {
                    m.maxValue = m.maxValue == null ? f.maxValue : Math.min(m.maxValue, f.maxValue);
                }
                if (f.selectedValues != null) {
                    if (m.selectedValues == null) {
                        m.selectedValues = new ArrayList<>(f.selectedValues);
                    } else {
                        m.selectedValues.retainAll(f.selectedValues);
                    }
                }
                if (f.excludedValues != null) {
                    Set<String> union = new LinkedHashSet<>(m.excludedValues == null ? List.of() : m.excludedValues);
                    union.addAll(f.excludedValues);
                    m.excludedValues = new ArrayList<>(union);
                }
            }
        }
        return new ArrayList<>(merged.values());
    }

    private static boolean isRange(RowFilter f) {
        return f.columnType == AxisDef.Type.NUMERICAL
                || (f.columnType == AxisDef.Type.DATE && f.dateFilterType == ChartFilter.DateFilterType.RANGE);
    }
}
