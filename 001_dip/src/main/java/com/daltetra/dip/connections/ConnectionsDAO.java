package com.daltetra.dip.connections;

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
}
