package com.daltetra.dip.io;

import com.daltetra.dip.utils.JSON;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The backend's end of a link to a kernel process: a server socket on 127.0.0.1 (a port of the range)
 * that the kernel connects to, proving itself with the secret it was started with. Both sides exchange
 * blocks: a 4-byte big-endian length, then that many bytes; JSON blocks are UTF-8.
 */
public abstract class SecretProtectedKernelLink {
    /** The kernel's answer to a command: whether it succeeded, how many records it handled, the error. */
    public static class AcknowledgeResponse {
        public boolean ok;
        public long count;
        public String error;
    }

    private static final int ACCEPT_TIMEOUT_MS = 60_000;

    protected final String secret;
    private final ServerSocket serverSocket;
    private Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;

    protected SecretProtectedKernelLink(String secret, PortRangeParams portRange) throws IOException {
        this.secret = secret;
        this.serverSocket = bind(portRange);
    }

    private static ServerSocket bind(PortRangeParams range) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (range == null || range.min <= 0) {
            return new ServerSocket(0, 1, loopback);
        }
        for (int port = range.min; port <= range.max; port++) {
            try {
                return new ServerSocket(port, 1, loopback);
            } catch (IOException busy) {
                // try the next one
            }
        }
        throw new IOException("No free port in " + range.min + "-" + range.max);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getSecret() {
        return secret;
    }

    /** Waits for the kernel to connect and checks its secret. */
    protected synchronized void waitForKernel() throws IOException {
        if (socket != null) return;
        serverSocket.setSoTimeout(ACCEPT_TIMEOUT_MS);
        Socket s = serverSocket.accept();
        in = new DataInputStream(s.getInputStream());
        out = new DataOutputStream(s.getOutputStream());
        String received = new String(readBlock(), StandardCharsets.UTF_8);
        if (!secret.equals(received)) {
            s.close();
            throw new SocketBlockLinkException("Kernel connected with a wrong secret");
        }
        socket = s;
    }

    protected byte[] readBlock() throws IOException {
        int len = in.readInt();
        byte[] b = new byte[len];
        in.readFully(b);
        return b;
    }

    protected void writeBlock(byte[] b, int off, int len) throws IOException {
        synchronized (out) {
            out.writeInt(len);
            out.write(b, off, len);
            out.flush();
        }
    }

    protected void writeJson(Object o) throws IOException {
        byte[] b = JSON.json(o).getBytes(StandardCharsets.UTF_8);
        writeBlock(b, 0, b.length);
    }

    /**
     * Reads the kernel's acknowledgement of the last command; a refusal throws with failureMessage and
     * the kernel's log tail.
     *
     * @param timeoutSeconds how long to wait for it, null for no limit
     */
    public AcknowledgeResponse acknowledgeLastCall(LogTailProvider kernel, Integer timeoutSeconds, String failureMessage) throws IOException {
        if (timeoutSeconds != null) socket.setSoTimeout(timeoutSeconds * 1000);
        AcknowledgeResponse ack = JSON.parse(new String(readBlock(), StandardCharsets.UTF_8), AcknowledgeResponse.class);
        if (!ack.ok) {
            throw new SocketBlockLinkException(failureMessage + ": " + ack.error).withLogTail(kernel);
        }
        return ack;
    }

    public void close() {
        try {
            if (socket != null) socket.close();
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
