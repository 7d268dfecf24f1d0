/*
 * Serves connections from an in-memory map instead of a file. read wraps the live map in a fresh
 * ConnectionsFile, and write ignores what it is given.
 */
package com.daltetra.dip.dao.impl;

import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.DSSConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ManualConnectionsDAO extends ConnectionsDAO{

    public ManualConnectionsDAO() {

    }

    /**
     * The map field's initializer runs before this body, so the map is ready here despite being
     * declared below. A repeated name keeps the last connection.
     */
    public ManualConnectionsDAO(DSSConnection... connections) {
        for (DSSConnection connection: connections) {
            this.map.put(connection.name, connection);
        }
    }

    /**
     * Public, and handed out by reference from read, so edits made through either side are seen by
     * the other.
     */
    public Map<String, DSSConnection> map = new HashMap<>();

    @Override
    protected ConnectionsFile read() throws IOException {
        ConnectionsFile f = new ConnectionsFile();
        f.connections = map;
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
