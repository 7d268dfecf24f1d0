package com.daltetra.dip.pivot.backend.model;

import com.daltetra.dip.pivot.frontend.model.ChartFilter;

import java.util.List;

/**
 * A chart filter on one column. Alphanumerical filters keep the selected values, or drop the
 * excluded ones; numerical and date-range filters keep [minValue, maxValue], a null bound being
 * open.
 */
public class RowFilter {
    public String column;
    public AxisDef.Type columnType;
    public ChartFilter.DateFilterType dateFilterType;
    public List<String> selectedValues;
    public List<String> excludedValues;
    public Double minValue;
    public Double maxValue;
}
