package com.daltetra.dip.datalayer.sort;

/** Walks an in-memory sorted chunk during the merge. */
public class SortedRowsIterator {

    /** Where the iterator stands in its chunk: the index of its next row. */
    public static class Mark {
        public final int index;

        public Mark(int index) {
            this.index = index;
        }
    }
}
