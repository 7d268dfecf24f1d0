package com.daltetra.dip.utils;

/** Builds the exceptions that report a user error. */
public class ErrorContext {
    public static IllegalArgumentException iae(String message) {
        return new IllegalArgumentException(message);
    }
}
