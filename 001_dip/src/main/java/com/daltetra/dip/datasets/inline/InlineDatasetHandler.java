package com.daltetra.dip.datasets.inline;

/**
 * The editable dataset, whose rows are kept in its own settings: {@code params.data}, one array of
 * cell values (null when missing) a row, in the schema's column order.
 */
public class InlineDatasetHandler {
    public static final String ROWS_PARAM = "data";

    public static class Meta {
        public String getType() {
            return "Inline";
        }
    }

    public static final Meta META = new Meta();
}
