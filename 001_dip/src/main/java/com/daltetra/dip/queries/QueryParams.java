package com.daltetra.dip.queries;

/** A query to run: on which connection, what SQL. */
public class QueryParams {
    public String connection;
    public String sql;
}
