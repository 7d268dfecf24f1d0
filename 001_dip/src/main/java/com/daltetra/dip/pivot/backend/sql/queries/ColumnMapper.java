package com.daltetra.dip.pivot.backend.sql.queries;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQL expression and type of each column of a chart's table, as the database reports them.
 */
public class ColumnMapper {
    /** The kind of values a database type holds. */
    public enum BaseType {
        NUMBER,
        DATE,
        STRING,
        BOOLEAN,
        GEOMETRY,
        OTHER
    }

    /** A database type: its kind and its name in the database, e.g. NUMBER "int4". */
    public static class SQLType {
        public final BaseType type;
        private final String sqlName;

        public SQLType(BaseType type, String sqlName) {
            this.type = type;
            this.sqlName = sqlName;
        }

        public String name() {
            return sqlName;
        }
    }

    /** A column as an SQL expression with its type. */
    public static class TypedExpr {
        public final String expr;
        public final SQLType type;

        public TypedExpr(String expr, SQLType type) {
            this.expr = expr;
            this.type = type;
        }
    }

    private final Map<String, TypedExpr> columns = new LinkedHashMap<>();

    public void put(String column, TypedExpr expr) {
        columns.put(column, expr);
    }

    /** Throws IllegalArgumentException for a column the table does not have. */
    public TypedExpr get(String column) {
        TypedExpr e = columns.get(column);
        if (e == null) {
            throw new IllegalArgumentException("Column " + column + " not found in table");
        }
        return e;
    }
}
