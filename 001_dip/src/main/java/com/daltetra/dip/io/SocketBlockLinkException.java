/*
 * An IOException for kernel-link failures that can attach the kernel's log tail through
 * withLogTail and then appends that tail to getMessage, so logged errors show it.
 */
package com.daltetra.dip.io;

import java.io.IOException;

/** A failure of a kernel link; it may carry the kernel's last log lines. */
public class SocketBlockLinkException extends IOException {
    private String logTail;

    public SocketBlockLinkException(String message) {
        super(message);
    }

    public SocketBlockLinkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SocketBlockLinkException withLogTail(LogTailProvider kernel) {
        // A null kernel keeps any earlier tail; returning this allows throw new
        // SocketBlockLinkException(msg).withLogTail(k).
        if (kernel != null) logTail = kernel.getLogTail();
        return this;
    }

    public String getLogTail() {
        return logTail;
    }

    @Override
    public String getMessage() {
        // A null or empty tail gives the plain message; for example, "boom" with tail "x" gives
        // "boom\nKernel log tail:\nx".
        return logTail == null || logTail.isEmpty() ? super.getMessage() : super.getMessage() + "\nKernel log tail:\n" + logTail;
    }
}
