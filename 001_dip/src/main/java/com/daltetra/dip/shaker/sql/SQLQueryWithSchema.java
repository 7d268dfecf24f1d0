package com.daltetra.dip.shaker.sql;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.sql.queries.ExpressionBuilder;
import com.daltetra.dip.sql.queries.SelectQueryBuilder;

/** A SELECT query together with the schema of the rows it gives. */
public class SQLQueryWithSchema {
    public final SelectQueryBuilder query = new SelectQueryBuilder();
    public final Schema schema = new Schema();

    /** Adds the expression to the query, and its alias to the schema as a string column. */
    public SQLQueryWithSchema select(ExpressionBuilder expr, String alias) {
        query.select(expr, alias);
        schema.addColumn(alias, Type.STRING);
        return this;
    }
}
