package com.daltetra.dip.scheduler;

import com.daltetra.dip.coremodel.InfoMessage;

/**
 * Error codes for scenario step settings. getCode returns the constant name, so renaming a
 * constant changes the code that gets emitted.
 */
public enum ScenarioCodes implements InfoMessage.MessageCode {
    ERR_SCENARIO_INVALID_STEP_CONFIG("Invalid scenario step configuration", InfoMessage.FixabilityCategory.USER_CONFIG),
    ;

    private final String title;
    private final InfoMessage.FixabilityCategory fixability;

    ScenarioCodes(String title, InfoMessage.FixabilityCategory fixability) {
        this.title = title;
        this.fixability = fixability;
    }

    @Override
    public String getCode() {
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
