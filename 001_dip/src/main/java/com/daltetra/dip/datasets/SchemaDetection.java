package com.daltetra.dip.datasets;

/** How a format finds the schema of what it reads. */
public class SchemaDetection {
    public enum SchemaHandlingType {
        /** Columns are found by name and may differ between files */
        NAME_BASED_VARIABLE_COLUMNS,
        /** Columns are found by position and are the same in every file */
        TEXT_POSITION_BASED_FIXED_COLUMNS
    }
}
