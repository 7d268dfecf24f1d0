package com.daltetra.dip.sql.queries;

/** A SQL expression, rendered as SQL text. Made by an {@link ExpressionBuilderFactory}. */
public abstract class ExpressionBuilder {

    public abstract String toSQL();

    /** Makes expressions. */
    public static class ExpressionBuilderFactory {
        /** A string constant: a quoted SQL literal, single quotes doubled. */
        public ExpressionBuilder cst(String value) {
            return new ExpressionBuilder() {
                @Override
                public String toSQL() {
                    return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
                }
            };
        }
    }
}
