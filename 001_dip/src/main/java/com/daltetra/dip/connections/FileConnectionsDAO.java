/*
 * Reads config/connections.json inside a read transaction on the config folder and turns each
 * entry into a connection object keyed by its name, in the order of the file. readUnsafe returns
 * the same fresh read, so callers get new objects on every call. write always throws
 * UnsupportedOperationException, so this DAO never changes the file.
 */
package com.daltetra.dip.connections;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connections of {@code config/connections.json} ({"connections": {name: {type, params, ...}}}); a
 * connection is read as the class of its type (PostgreSQL, SSH, EC2), else as a plain DSSConnection.
 */
public class FileConnectionsDAO extends ConnectionsDAO {
    public static final RelFile CONNECTIONS_FILE = RelFile.global("connections.json");

    /**
     * A type missing from this map, or an entry with no type at all, is parsed as a plain
     * DSSConnection.
     */
    private static final Map<String, Class<? extends DSSConnection>> TYPES = Map.of("PostgreSQL", PostgreSQLConnection.class,
            "SSH", SSHConnection.class, "EC2", EC2Connection.class);

    @Override
    protected ConnectionsFile read() throws IOException {
        ConnectionsFile cf = new ConnectionsFile();
        // LinkedHashMap keeps the connections in the order they appear in the file.
        cf.connections = new LinkedHashMap<>();
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "connections")) {
            TransactionRef ref = TransactionContext.retrieveRead();
            // A missing file gives an empty map rather than an error.
            if (!ref.isFile(CONNECTIONS_FILE)) return cf;
            JsonObject file = ref.readObject(CONNECTIONS_FILE, JsonObject.class);
            // A file without a "connections" object is read as having no connections.
            JsonObject conns = file.has("connections") ? file.getAsJsonObject("connections") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : conns.entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                String type = o.has("type") ? o.get("type").getAsString() : null;
                DSSConnection c = JSON.parse(o, TYPES.getOrDefault(type, DSSConnection.class));
                // The name comes from the map key rather than the stored object, so it is set
                // after parsing and overrides any stored "name".
                c.name = e.getKey();
                cf.connections.put(e.getKey(), c);
            }
        }
        return cf;
    }

    @Override
    protected ConnectionsFile readUnsafe() throws IOException {
        return read();
    }

    @Override
    protected void write(ConnectionsFile cf) throws IOException {
        throw new UnsupportedOperationException("Connections are edited in config/connections.json");
    }
}
