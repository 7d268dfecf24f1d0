/*
 * Codes for the messages produced by recipe checks, each with a title and a fixability category
 * that is given to InfoMessage through the MessageCode interface.
 */
package com.daltetra.dip.recipes.consistency;

import com.daltetra.dip.coremodel.InfoMessage;

/**
 * Codes of the messages of recipe checks.
 */
public enum RecipeCodes implements InfoMessage.MessageCode {
    WARN_RECIPE_GROUPING_PARTITION_USED_AS_KEY("Partition column used as grouping key", InfoMessage.FixabilityCategory.USER_CONFIG),
    ERR_RECIPE_DISTINCT_NO_KEY("No distinct column", InfoMessage.FixabilityCategory.USER_CONFIG),
    WARN_RECIPE_DISTINCT_PARTITION_USED_AS_KEY("Partition column used as distinct key", InfoMessage.FixabilityCategory.USER_CONFIG);

    private final String title;
    private final InfoMessage.FixabilityCategory fixability;

    RecipeCodes(String title, InfoMessage.FixabilityCategory fixability) {
        this.title = title;
        this.fixability = fixability;
    }

    @Override
    public String getCode() {
        // The code is the constant's own name, so renaming a constant changes the code carried by
        // its messages.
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
