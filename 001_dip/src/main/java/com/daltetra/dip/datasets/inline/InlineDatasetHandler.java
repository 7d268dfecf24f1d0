package com.daltetra.dip.datasets.inline;

/**
 * The editable dataset, whose rows are kept in its own settings.
 */
public class InlineDatasetHandler {
    public static class Meta {
        public String getType() {
            return "Inline";
        }
    }

    public static final Meta META = new Meta();
}
