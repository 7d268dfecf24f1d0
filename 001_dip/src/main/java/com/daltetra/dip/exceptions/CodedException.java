package com.daltetra.dip.exceptions;

/** An error reported to the user with a code naming its kind. */
public class CodedException extends Exception {
    public CodedException(String message) {
        super(message);
    }
}
