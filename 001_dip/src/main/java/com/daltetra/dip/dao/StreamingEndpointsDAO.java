/*
 * Stores each streaming endpoint as a JSON file named by its project key and id, reading through
 * the thread's read transaction and writing through its write transaction. The static block
 * registers the registry's JSON adapter once, when the class loads, before any method here reads
 * or writes. getMandatory builds on getOrNull and turns a missing file into a NotFoundException.
 */
package com.daltetra.dip.dao;

import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointsRegistry;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;

import org.springframework.stereotype.Service;

/**
 * The streaming endpoints of the projects, each in
 * {@code config/projects/<KEY>/streaming_endpoints/<id>.json}.
 */
@Service
public class StreamingEndpointsDAO {
    static {
        StreamingEndpointsRegistry.registerJSONAdapter();
    }

    static RelFile file(String projectKey, String id) {
        return RelFile.global("projects", projectKey, "streaming_endpoints", id + ".json");
    }

    public void save(StreamingEndpoint se) throws IOException {
        TransactionContext.retrieveWrite().writeObject(file(se.getProjectKey(), se.getId()), se);
    }

    public StreamingEndpoint getOrNull(DatasetLocUtils.DatasetLoc loc) throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        RelFile f = file(loc.projectKey, loc.name);
        if (!t.isFile(f)) {
            return null;
        }
        StreamingEndpoint se = t.readObject(f, StreamingEndpoint.class);
        // The project key and id are taken from the location rather than the file, and the
        // location's name serves as the endpoint id.
        se.setProjectKey(loc.projectKey);
        se.setId(loc.name);
        return se;
    }

    public StreamingEndpoint getMandatory(DatasetLocUtils.DatasetLoc loc) throws IOException {
        StreamingEndpoint se = getOrNull(loc);
        if (se == null) {
            throw new NotFoundException("Streaming endpoint does not exist: " + loc);
        }
        return se;
    }
}
