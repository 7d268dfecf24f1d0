/*
 * The settings of a PostgreSQL connection and the JDBC URL built from them.
 */
package com.daltetra.dip.connections;

/** A PostgreSQL database, reached over JDBC. */
public class PostgreSQLConnection extends DSSConnection {
    public static class Params {
        public String host = "127.0.0.1";
        public int port = 5432;
        public String db;
        public String user;
        public String password;
    }

    public Params params = new Params();

    public String getJdbcUrl() {
        return "jdbc:postgresql://" + params.host + ":" + params.port + "/" + params.db;
    }
}
