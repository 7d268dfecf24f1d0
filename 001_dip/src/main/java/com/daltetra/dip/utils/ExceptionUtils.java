package com.daltetra.dip.utils;

/**
 * Helpers for exception messages.
 */
public class ExceptionUtils {
    /** The message of the exception followed by those of its causes: "a, caused by: b". */
    public static String getMessageWithCauses(Throwable t) {
        StringBuilder sb = new StringBuilder(String.valueOf(t.getMessage()));
        for (Throwable c = t.getCause(); c != null && c != t; c = c.getCause()) {
            sb.append(", caused by: ").append(c.getMessage());
        }
        return sb.toString();
    }
}
