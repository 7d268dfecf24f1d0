/*
 * Stand-in for the Vertica JDBC driver's com.vertica.jdbc.VerticaConnection (com.vertica.jdbc:vertica-jdbc,
 * proprietary, not obtainable here). Like the driver's, it is the interface of Vertica connections.
 */
package com.vertica.jdbc;

import java.sql.Connection;

public interface VerticaConnection extends Connection {
}
