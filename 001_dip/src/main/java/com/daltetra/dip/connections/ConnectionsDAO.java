package com.daltetra.dip.connections;

import com.daltetra.dip.security.AuthCtx;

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

    public static ConnectionsDAO get() {
        return instance;
    }

    /** The named connection, which must exist and be of the given class. */
    public <T extends DSSConnection> T getMandatoryConnectionAs(AuthCtx authCtx, String name, Class<T> clazz) throws IOException {
        Map<String, DSSConnection> connections = readUnsafe().connections;
        DSSConnection c = connections == null ? null : connections.get(name);
        if (c == null) {
            throw new IOException("Connection not found: " + name);
        }
        if (!clazz.isInstance(c)) {
            throw new IOException("Connection " + name + " is not of type " + clazz.getSimpleName());
        }
        return clazz.cast(c);
    }
}
