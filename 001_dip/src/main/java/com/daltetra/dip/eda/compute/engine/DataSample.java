package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.AnumFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.IntervalFilter;
import com.daltetra.dip.eda.compute.filtering.NotFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * The rows of a dataset sample held in memory, column by column, as the schema describes them.
 * Values are text; null and "" are missing. Rows are addressed by their index.
 */
public class DataSample {
    private final Schema schema;
    private final Map<String, String[]> columns = new HashMap<>();
    private final int rowCount;

    /** columnValues holds one array per schema column, in schema order, all of the same length. */
    public DataSample(Schema schema, List<String[]> columnValues) {
        this.schema = schema;
        if (columnValues.size() != schema.columns.size()) {
            throw new IllegalArgumentException("Expected " + schema.columns.size() + " columns, got " + columnValues.size());
        }
        int n = columnValues.isEmpty() ? 0 : columnValues.get(0).length;
        for (int i = 0; i < columnValues.size(); i++) {
            if (columnValues.get(i).length != n) {
                throw new IllegalArgumentException("Columns have different lengths");
            }
            columns.put(schema.columns.get(i).getName(), columnValues.get(i));
        }
        this.rowCount = n;
    }

    public Schema getSchema() {
        return schema;
    }

    public int rowCount() {
        return rowCount;
    }

    public int[] allRows() {
        return IntStream.range(0, rowCount).toArray();
    }

    private String[] column(String name) {
        String[] values = columns.get(name);
        if (values == null) {
            throw new IllegalArgumentException("Column not found: " + name);
        }
        return values;
    }

    /** The value, or null when it is missing. */
    public String value(String column, int row) {
        String v = column(column)[row];
        return v == null || v.isEmpty() ? null : v;
    }

    /** The value as a number, or NaN when it is missing or not a number. */
    public double number(String column, int row) {
        String v = value(column, row);
        if (v == null) return Double.NaN;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public int[] filter(Filter filter, int[] rows) {
        return IntStream.of(rows).filter(r -> matches(filter, r)).toArray();
    }

    public boolean matches(Filter filter, int row) {
        if (filter instanceof AndFilter) {
            for (Filter f : ((AndFilter) filter).filters) {
                if (!matches(f, row)) return false;
            }
            return true;
        } else if (filter instanceof NotFilter) {
            return !matches(((NotFilter) filter).filter, row);
        } else if (filter instanceof AnumFilter) {
            AnumFilter f = (AnumFilter) filter;
            return f.values.contains(value(f.column, row));
        } else if (filter instanceof IntervalFilter) {
            IntervalFilter f = (IntervalFilter) filter;
            double x = number(f.column, row);
            return x >= f.min && (x < f.max || (f.closedMax && x == f.max));
        }
        throw new IllegalArgumentException("Unsupported filter: " + filter.getClass().getSimpleName());
    }
}
