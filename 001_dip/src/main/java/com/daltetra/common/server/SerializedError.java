package com.daltetra.common.server;

/** An error as a process writes it to JSON (e.g. a kernel's {@code error.json}). */
public class SerializedError {
    public String errorType;
    public String message;
    public String detailedMessage;
}
