package com.daltetra.dip.datalayer;

/**
 * A step that reads and writes rows through column handles.
 */
public interface Processor {
    /** Whether a processor reads a column or writes it. */
    enum ProcessorRole {
        INPUT_COLUMN,
        OUTPUT_COLUMN
    }
}
