package com.daltetra.dip.utils;

/** Messages of exception chains. */
public class ExceptionUtils {
    /** The messages of the exception and its causes, joined with ", caused by: ". */
    public static String getMessageWithCauses(Throwable t) {
        StringBuilder sb = new StringBuilder();
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (sb.length() > 0) {
                sb.append(", caused by: ");
            }
            sb.append(c.getClass().getSimpleName()).append(": ").append(c.getMessage());
        }
        return sb.toString();
    }
}
