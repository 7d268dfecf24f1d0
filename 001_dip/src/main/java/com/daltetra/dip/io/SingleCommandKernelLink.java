package com.daltetra.dip.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A kernel link that runs one streaming command: the command (a JSON block), then the input stream as
 * data blocks ended by an empty block; meanwhile the kernel's output blocks, ended by an empty block, are
 * copied to the output stream. The acknowledgement follows (acknowledgeLastCall).
 */
public class SingleCommandKernelLink extends SecretProtectedKernelLink {
    /** A result to wait for, which may fail with an I/O error. */
    public interface IOCallable<T> {
        T call() throws IOException;
    }

    public SingleCommandKernelLink(String secret, PortRangeParams portRange) throws IOException {
        super(secret, portRange);
    }

    /**
     * Sends the command and starts streaming; the returned call waits until the input has been sent and
     * the kernel's output fully copied.
     */
    public IOCallable<Void> executeStreamAsync(Object command, InputStream input, OutputStream output) throws IOException {
        waitForKernel();
        writeJson(command);
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread sender = new Thread(() -> {
            byte[] buf = new byte[65536];
            try {
                int n;
                while ((n = input.read(buf)) > 0) {
                    writeBlock(buf, 0, n);
                }
                writeBlock(buf, 0, 0);
            } catch (Throwable t) {
                error.compareAndSet(null, t);
            }
        }, "kernel-link-sender");
        Thread receiver = new Thread(() -> {
            try {
                byte[] b;
                while ((b = readBlock()).length > 0) {
                    output.write(b);
                }
                output.flush();
            } catch (Throwable t) {
                error.compareAndSet(null, t);
            }
        }, "kernel-link-receiver");
        sender.setDaemon(true);
        receiver.setDaemon(true);
        sender.start();
        receiver.start();
        return () -> {
            try {
                sender.join();
                receiver.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new SocketBlockLinkIOException("Interrupted while streaming", e);
            }
            if (error.get() != null) {
                throw new SocketBlockLinkIOException("Streaming to the kernel failed", error.get());
            }
            return null;
        };
    }
}
