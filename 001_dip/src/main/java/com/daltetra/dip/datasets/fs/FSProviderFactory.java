/*
 * Picks an SSH-based provider by type name and roots it at the given path; the names are the same
 * "SFTP" and "SCP" strings the built-in metas use.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.SSHConnection;
import com.daltetra.dip.fs.FSProvider;
import com.daltetra.dip.fs.SCPFSProvider;
import com.daltetra.dip.fs.SFTPFSProvider;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;

/** Makes the provider of a file-system type, rooted at a path, over its connection. */
public class FSProviderFactory {
    private FSProviderFactory() {
    }

    public static FSProvider getProvider(String type, AuthCtx authCtx, String projectKey, AbstractFSDatasetHandler.AbstractFSConfig config,
            String path, DSSConnection connection) throws IOException {
        // The connection is cast to SSHConnection, so another kind of connection fails with
        // ClassCastException; a null type makes the string switch throw NullPointerException.
        switch (type) {
            case "SFTP":
                return new SFTPFSProvider((SSHConnection) connection, path);
            case "SCP":
                return new SCPFSProvider((SSHConnection) connection, path);
            default:
                throw new IllegalArgumentException("Unknown file system type: " + type);
        }
    }
}
