package com.daltetra.dip.exceptions;

/**
 * The caller is not allowed to do what it asked (HTTP 403 in the backend).
 */
public class DKUSecurityException extends Exception {
    public DKUSecurityException(String message) {
        super(message);
    }
}
