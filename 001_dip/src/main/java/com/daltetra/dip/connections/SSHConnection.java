package com.daltetra.dip.connections;

import com.daltetra.dip.exceptions.CodedException;

import org.apache.commons.lang.StringUtils;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;

import java.io.IOException;
import java.time.Duration;

/** A connection to an SSH server (SFTP and SCP datasets), with password authentication. */
public class SSHConnection extends DSSConnection {
    public static class Params {
        public String host;
        public int port = 22;
        public String username;
        public String password;
        /** seconds to connect and authenticate */
        public int timeout = 30;
    }

    public Params params = new Params();

    /** Fails when the settings can't describe a server to reach; no connection is made. */
    public void checkConfiguration() throws CodedException {
        if (StringUtils.isBlank(params.host)) {
            throw new CodedException("SSH connection " + name + ": no host");
        }
        if (params.port <= 0 || params.port > 65535) {
            throw new CodedException("SSH connection " + name + ": bad port " + params.port);
        }
        if (StringUtils.isBlank(params.username)) {
            throw new CodedException("SSH connection " + name + ": no user name");
        }
    }

    /** An authenticated session on the server, opened with the given (started) client. */
    public ClientSession openSession(SshClient client) throws IOException {
        Duration timeout = Duration.ofSeconds(params.timeout);
        ClientSession session = client.connect(params.username, params.host, params.port).verify(timeout).getSession();
        try {
            session.addPasswordIdentity(params.password);
            session.auth().verify(timeout);
            return session;
        } catch (IOException | RuntimeException e) {
            session.close();
            throw e;
        }
    }
}
