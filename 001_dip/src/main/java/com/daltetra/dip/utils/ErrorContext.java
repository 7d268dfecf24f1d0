package com.daltetra.dip.utils;

/**
 * Builds the {@link IllegalArgumentException}s that report bad input to the caller (HTTP 400 in the
 * backend). The methods return the exception so that callers write {@code throw ErrorContext.iae(..)}.
 */
public class ErrorContext {
    public static IllegalArgumentException iae(String message) {
        return new IllegalArgumentException(message);
    }

    public static IllegalArgumentException iaef(String format, Object... args) {
        return new IllegalArgumentException(String.format(format, args));
    }

    /** Throws an {@link IllegalArgumentException} with the message unless the condition holds. */
    public static void check(boolean condition, String message) {
        if (!condition) {
            throw iae(message);
        }
    }
}
