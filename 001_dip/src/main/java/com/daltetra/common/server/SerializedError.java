package com.daltetra.common.server;

import java.util.ArrayList;
import java.util.List;

/** An error as sent to the UI or written to a file: its type, its message and, when asked, its stack. */
public class SerializedError {
    public String errorType;
    public String message;
    public String detailedMessage;
    public List<String> stackTrace;

    public SerializedError() {
    }

    public SerializedError(Throwable t, boolean withStack) {
        this.errorType = t.getClass().getName();
        this.message = t.getMessage();
        if (withStack) {
            stackTrace = new ArrayList<>();
            for (StackTraceElement e : t.getStackTrace()) {
                stackTrace.add(e.toString());
            }
        }
    }
}
