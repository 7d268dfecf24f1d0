/*
 * Starts an SSH client and opens a session on construction, and keeps the root for the SCP and
 * SFTP subclasses, which open their own clients on that session. close shuts the session first and
 * then stops the client.
 */
package com.daltetra.dip.fs;

import com.daltetra.dip.connections.SSHConnection;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;

import java.io.IOException;

/** A provider over an authenticated SSH session, opened when it is made and closed with it. */
public abstract class SSHFSProvider implements FSProvider {
    protected final String root;
    protected final SshClient client;
    protected final ClientSession session;

    protected SSHFSProvider(SSHConnection connection, String root) throws IOException {
        this.root = root;
        this.client = SshClient.setUpDefaultClient();
        client.start();
        try {
            this.session = connection.openSession(client);
        } catch (IOException | RuntimeException e) {
            // Stops the started client when opening the session fails, since no object is returned
            // whose close could stop it.
            client.stop();
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            session.close();
        } finally {
            client.stop();
        }
    }
}
