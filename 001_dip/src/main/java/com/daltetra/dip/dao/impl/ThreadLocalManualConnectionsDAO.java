/*
 * Serves connections from a map held per thread and set with set before reading. Writes are
 * dropped.
 */
package com.daltetra.dip.dao.impl;

import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.DSSConnection;

import java.io.IOException;
import java.util.Map;

public class ThreadLocalManualConnectionsDAO extends ConnectionsDAO{

    /**
     * Each thread sees only the map it set itself.
     */
    private ThreadLocal<Map<String, DSSConnection>> map = new ThreadLocal<>();

    public void set(Map<String, DSSConnection> m) {
        this.map.set(m);
    }

    @Override
    protected ConnectionsFile read() throws IOException {
        ConnectionsFile f = new ConnectionsFile();
        // A thread that never called set gets null connections.
        f.connections = map.get();
        return f;
    }

    @Override
    protected ConnectionsFile readUnsafe() throws IOException {
        return read();
    }

    @Override
    protected void write(ConnectionsFile cf) throws IOException {
    }

}
