package com.daltetra.dip.datalayer.sort;

/** Reads back the rows of one spilled batch during the merge. */
public class SpilledRowsIterator {

    /** Where the iterator stands in the spill file: the offset of its next record. */
    public static class Mark {
        public final long position;

        public Mark(long position) {
            this.position = position;
        }
    }
}
