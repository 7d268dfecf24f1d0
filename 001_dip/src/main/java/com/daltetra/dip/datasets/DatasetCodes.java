/*
 * Message codes about datasets, each carrying a title and a fixability category; the code string
 * is the constant's own name.
 */
package com.daltetra.dip.datasets;

import com.daltetra.dip.coremodel.InfoMessage;

/** Codes of the messages about datasets. */
public enum DatasetCodes implements InfoMessage.MessageCode {
    WARN_DATASET_USED_FOR_HIVE_BAD_CSV_FORMAT("Dataset format not suitable for Hive", InfoMessage.FixabilityCategory.USER_CONFIG_DATASET),
    WARN_DATASET_NAME_UNSAFE_FOR_FILES("Dataset name not safe as a file name", InfoMessage.FixabilityCategory.USER_CONFIG);

    private final String title;
    private final InfoMessage.FixabilityCategory fixability;

    DatasetCodes(String title, InfoMessage.FixabilityCategory fixability) {
        this.title = title;
        this.fixability = fixability;
    }

    /**
     * name() ties the code to the constant's spelling, so renaming a constant changes the code it
     * reports.
     */
    @Override
    public String getCode() {
        return name();
    }

    @Override
    public String getCodeTitle() {
        return title;
    }

    @Override
    public InfoMessage.FixabilityCategory getFixability() {
        return fixability;
    }
}
