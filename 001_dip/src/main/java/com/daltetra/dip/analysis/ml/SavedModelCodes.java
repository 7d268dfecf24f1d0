/*
 * Error codes for saved-model operations, each carrying a display title and a fixability category;
 * the code string reported through InfoMessage.MessageCode is the constant's name.
 */
package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.coremodel.InfoMessage;

public enum SavedModelCodes implements InfoMessage.MessageCode {
    ERR_ML_MODEL_DETAILS_OVERFLOW("Model details exceed size limit", InfoMessage.FixabilityCategory.USER_CONFIG),
    ERR_ML_PARTITION_DISPATCH_NO_DATA("Dispatching model partition requires partitioning columns", InfoMessage.FixabilityCategory.USER_CONFIG),
    ERR_ML_INCOMPATIBLE_MODEL_ENGINE("Model is not compatible with engine", InfoMessage.FixabilityCategory.USER_CONFIG),
    ERR_ML_INVALID_STEP_CONFIG("Invalid column setup", InfoMessage.FixabilityCategory.USER_CONFIG),
    ERR_ML_INVALID_POSTTRAIN_CONFIG("Invalid parameter for running post-train computation", InfoMessage.FixabilityCategory.USER_CONFIG),
    /**
     * The only code here whose fixability is UNKNOWN instead of USER_CONFIG.
     */
    ERR_ML_VERTICA_NOT_SUPPORTED("Vertica ML backend is no longer supported", InfoMessage.FixabilityCategory.UNKNOWN)
    ;

    /**
     * Human-readable text, fixed for each constant and returned by getCodeTitle().
     */
    private final String title;
    private final InfoMessage.FixabilityCategory fixability;

    SavedModelCodes(String title, InfoMessage.FixabilityCategory fixability) {
        this.title = title;
        this.fixability = fixability;
    }

    @Override
    public String getCode() {
        // Renaming a constant changes the code it reports.
        return this.name();
    }

    @Override
    public String getCodeTitle() {
        return this.title;
    }

    public InfoMessage.FixabilityCategory getFixability() {
        return this.fixability;
    }

}
