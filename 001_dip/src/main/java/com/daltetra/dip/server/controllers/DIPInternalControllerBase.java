package com.daltetra.dip.server.controllers;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the backend's internal API controllers.
 */
public abstract class DIPInternalControllerBase {
    /** Rejects an empty value with the message (HTTP 400). */
    protected void checkNotEmpty(String value, String message) {
        if (StringUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
