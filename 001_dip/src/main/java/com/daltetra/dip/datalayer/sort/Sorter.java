package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;

/**
 * External sort of a row stream: rows are sorted in memory by chunks, spilled, and merged back.
 */
public class Sorter {

    /** One sort key: the schema column (for its type), the stream column it is read from, and the direction. */
    public static class SortSpec {
        public final SchemaColumn schemaColumn;
        public final Column factoryColumn;
        public final boolean ascending;

        public SortSpec(SchemaColumn schemaColumn, Column factoryColumn, boolean ascending) {
            this.schemaColumn = schemaColumn;
            this.factoryColumn = factoryColumn;
            this.ascending = ascending;
        }
    }

    public static class MergeSortParams {
        /** Size in bytes of each spill reader's buffer. */
        public int chunkReadBufferSize = 1 << 16;
    }
}
