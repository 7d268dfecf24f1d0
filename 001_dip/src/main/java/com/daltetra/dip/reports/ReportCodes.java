/*
 * Defines the message codes for invalid report settings. Each code pairs a display title with a
 * fixability category, so an InfoMessage can carry both.
 */
package com.daltetra.dip.reports;

import com.daltetra.dip.coremodel.InfoMessage;

public enum ReportCodes implements InfoMessage.MessageCode {
    ERR_INVALID_REPORT_CONFIG("Invalid code report settings", InfoMessage.FixabilityCategory.USER_CONFIG),
    ;

    private final String title;
    private final InfoMessage.FixabilityCategory fixability;

    ReportCodes(String title, InfoMessage.FixabilityCategory fixability) {
        this.title = title;
        this.fixability = fixability;
    }

    @Override
    public String getCode() {
        // The code string is the constant's own name, so renaming a constant changes the code that
        // callers see.
        return name();
    }

    @Override
    public String getCodeTitle() {
        return title;
    }

    public InfoMessage.FixabilityCategory getFixability() {
        return fixability;
    }
}
