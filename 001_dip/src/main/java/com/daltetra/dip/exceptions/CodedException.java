package com.daltetra.dip.exceptions;

import com.daltetra.dip.coremodel.InfoMessage;

/**
 * An error reported to the user with a code telling what kind of problem it is and who can fix it.
 */
public class CodedException extends Exception {
    public final InfoMessage.MessageCode code;

    public CodedException(InfoMessage.MessageCode code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(String message) {
        this(null, message);
    }
}
