/*
 * Drives VerticaCopyHelper through its calls in this order: createCopyStream, addStream, execute,
 * then reading the row count and rejects, and finally finish. The connection is a proxy
 * VerticaConnection. The test expects three rows and no rejects from three input lines.
 */
package com.daltetra.dip.sql;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.SQLConnectionProvider;
import com.vertica.jdbc.VerticaConnection;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class VerticaCopyHelperTest {

    @Test
    void copiesThroughTheDriverClassesOfTheConnection() throws Exception {
        // Any method called on this dynamic proxy returns null. For a method with a primitive
        // return type, the Proxy mechanism turns that null into a NullPointerException.
        VerticaConnection conn = (VerticaConnection) Proxy.newProxyInstance(VerticaConnection.class.getClassLoader(),
                new Class<?>[]{VerticaConnection.class}, (proxy, method, args) -> null);
        SQLConnectionProvider.SQLConnectionWrapper wrapper = new SQLConnectionProvider.SQLConnectionWrapper(
                new SQLConnectionProvider.SQLConnectionData(new DSSConnection(), new PostgreSQLDialect()), conn, null);
        VerticaCopyHelper helper = new VerticaCopyHelper();
        helper.createCopyStream(wrapper, "COPY t FROM STDIN DELIMITER ','");
        // The three lines all end in a newline, and the expected row count is 3.
        helper.addStream(new ByteArrayInputStream("1,a\n2,b\n3,c\n".getBytes(StandardCharsets.UTF_8)));
        helper.execute();
        assertEquals(3L, helper.getRowCount());
        assertEquals(List.of(), helper.getRejects());
        // finish comes last, after the count and the rejects have been read.
        helper.finish();
    }
}
