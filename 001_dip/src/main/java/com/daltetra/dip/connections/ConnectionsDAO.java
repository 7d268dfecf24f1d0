package com.daltetra.dip.connections;

import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.controllers.NotFoundException;

import java.io.IOException;
import java.util.Map;

/**
 * Access to the connections of the instance, all kept in one file; subclasses say where it is
 * read from and written to.
 */
public abstract class ConnectionsDAO {
    /** The connections file: connections by name */
    public static class ConnectionsFile {
        public Map<String, DSSConnection> connections;
    }

    protected abstract ConnectionsFile read() throws IOException;

    /** The file, whose objects the caller must not change */
    protected abstract ConnectionsFile readUnsafe() throws IOException;

    protected abstract void write(ConnectionsFile cf) throws IOException;

    private static volatile ConnectionsDAO instance;

    /** The last one made is the one in use. */
    protected ConnectionsDAO() {
        instance = this;
    }

    /** The instance's connections: those of the data folder unless another DAO was set. */
    public static ConnectionsDAO get() {
        if (instance == null) {
            instance = new FileConnectionsDAO();
        }
        return instance;
    }

    public static void set(ConnectionsDAO dao) {
        instance = dao;
    }

    /** The inner part of a virtual connection name ("@virtual(...)"), or null for a real connection. */
    public static String parseVirtualConnection(String connection) {
        if (connection != null && connection.startsWith("@virtual(") && connection.endsWith(")")) {
            return connection.substring("@virtual(".length(), connection.length() - 1);
        }
        return null;
    }

    /** The named connection; NotFoundException when there is none, DKUSecurityException when the user may not use it. */
    public DSSConnection getMandatoryConnection(AuthCtx authCtx, String name) throws IOException, DKUSecurityException {
        ConnectionsFile cf = readUnsafe();
        DSSConnection c = cf.connections == null ? null : cf.connections.get(name);
        if (c == null) {
            throw new NotFoundException("Connection does not exist: " + name);
        }
        c.checkFreelyUsableBy(authCtx);
        return c;
    }

    /** The named connection, which must exist and be of the given class. */
    public <T extends DSSConnection> T getMandatoryConnectionAs(AuthCtx authCtx, String name, Class<T> clazz) throws IOException, DKUSecurityException {
        DSSConnection c = getMandatoryConnection(authCtx, name);
        if (!clazz.isInstance(c)) {
            throw new IOException("Connection " + name + " is not of type " + clazz.getSimpleName());
        }
        return clazz.cast(c);
    }
}
