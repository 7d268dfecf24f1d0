package com.daltetra.dip.exceptions;

/**
 * The caller is not allowed to do what it asked.
 */
public class DKUSecurityException extends Exception {
    public DKUSecurityException(String message) {
        super(message);
    }
}
