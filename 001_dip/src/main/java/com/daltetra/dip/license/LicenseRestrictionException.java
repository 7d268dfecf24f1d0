package com.daltetra.dip.license;

/**
 * The licence does not allow the feature that was asked for (HTTP 403 in the backend).
 */
public class LicenseRestrictionException extends Exception {
    public LicenseRestrictionException(String message) {
        super(message);
    }
}
