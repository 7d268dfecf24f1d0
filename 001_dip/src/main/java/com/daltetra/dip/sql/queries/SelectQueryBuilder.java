package com.daltetra.dip.sql.queries;

import java.util.ArrayList;
import java.util.List;

/** Builds a SELECT statement from its expressions, each with an optional alias. */
public class SelectQueryBuilder {
    private final List<String> selectList = new ArrayList<>();

    /** Adds {@code expr AS "alias"} to the select list; the alias is quoted, double quotes doubled. */
    public SelectQueryBuilder select(ExpressionBuilder expr, String alias) {
        String sql = expr.toSQL();
        if (alias != null) {
            sql += " AS \"" + alias.replace("\"", "\"\"") + "\"";
        }
        selectList.add(sql);
        return this;
    }

    public String toSQL() {
        return "SELECT " + String.join(", ", selectList);
    }
}
