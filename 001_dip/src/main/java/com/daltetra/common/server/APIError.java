package com.daltetra.common.server;

/** Errors reported across processes. */
public class APIError {
    /** An error that another process reported as a {@link SerializedError}. */
    public static class SerializedErrorException extends Exception {
        public final SerializedError error;

        public SerializedErrorException(SerializedError error) {
            super(error.errorType + ": " + error.message);
            this.error = error;
        }
    }
}
