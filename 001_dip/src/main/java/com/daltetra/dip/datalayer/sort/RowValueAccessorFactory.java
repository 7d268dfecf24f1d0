package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;

import java.util.Comparator;

/**
 * Sort keys by column type: numeric storage types compare as numbers, the others as strings.
 * Empty values, and numeric values that do not parse, are null keys.
 */
public class RowValueAccessorFactory {

    public interface ValueReader {
        Object read(Row row);
    }

    private static boolean isNumeric(SchemaColumn schemaColumn) {
        if (schemaColumn == null || schemaColumn.getType() == null) {
            return false;
        }
        switch (schemaColumn.getType()) {
            case TINYINT: case SMALLINT: case INT: case BIGINT: case FLOAT: case DOUBLE:
                return true;
            default:
                return false;
        }
    }

    public static ValueReader getReader(SchemaColumn schemaColumn, Column factoryColumn) {
        if (isNumeric(schemaColumn)) {
            return row -> {
                String v = row.get(factoryColumn);
                if (v == null || v.isEmpty()) {
                    return null;
                }
                try {
                    return Double.valueOf(v.trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            };
        }
        return row -> {
            String v = row.get(factoryColumn);
            return v == null || v.isEmpty() ? null : v;
        };
    }

    /**
     * Compares the keys read by {@link #getReader}. AUTO puts nulls first in ascending order and
     * last in descending order (null is the smallest value).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Comparator<Object> getComparator(SchemaColumn schemaColumn, Column factoryColumn, boolean ascending,
                                                   RowsComparator.NullsOrdering nullsOrdering) {
        Comparator<Object> values = (a, b) -> ((Comparable) a).compareTo(b);
        if (!ascending) {
            values = values.reversed();
        }
        boolean nullsFirst = nullsOrdering == RowsComparator.NullsOrdering.NULLS_FIRST
                || (nullsOrdering == RowsComparator.NullsOrdering.AUTO && ascending);
        return nullsFirst ? Comparator.nullsFirst(values) : Comparator.nullsLast(values);
    }
}
