package com.daltetra.dip.io;

/** An I/O failure while talking to a kernel. */
public class SocketBlockLinkIOException extends SocketBlockLinkException {
    public SocketBlockLinkIOException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SocketBlockLinkIOException withLogTail(LogTailProvider kernel) {
        super.withLogTail(kernel);
        return this;
    }
}
