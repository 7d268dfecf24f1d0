package com.daltetra.dip.transactions.ifaces;

import java.io.IOException;

/**
 * A read-write transaction. Its changes are written by {@link #commit}; closing it without a commit
 * drops them.
 */
public interface RWTransaction extends Transaction {
    void commit(String message) throws IOException;

    void commitV(String format, Object... args) throws IOException;
}
