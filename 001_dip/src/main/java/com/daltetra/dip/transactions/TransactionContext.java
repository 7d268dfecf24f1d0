/*
 * Keeps at most one ConfigTransaction per thread in a ThreadLocal. attach, detach and getAttached
 * are package-private, for ConfigTransaction to manage the binding; the public retrieve and assert
 * methods let other code reach the attached transaction or check its kind, throwing
 * IllegalStateException when the expectation fails.
 */
package com.daltetra.dip.transactions;

import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

/**
 * The configuration transaction attached to the current thread, which DAOs read and write through.
 */
public class TransactionContext {
    private static final ThreadLocal<ConfigTransaction> current = new ThreadLocal<>();

    static void attach(ConfigTransaction t) {
        if (current.get() != null) {
            throw new IllegalStateException("A transaction is already attached to this thread");
        }
        current.set(t);
    }

    static void detach(ConfigTransaction t) {
        // Removes only the same transaction, so closing one that is not attached leaves the
        // thread's current one in place.
        if (current.get() == t) {
            current.remove();
        }
    }

    static ConfigTransaction getAttached() {
        return current.get();
    }

    public static TransactionRef retrieveRead() {
        ConfigTransaction t = current.get();
        if (t == null) {
            throw new IllegalStateException("No transaction attached to this thread");
        }
        return t;
    }

    public static RWTransactionRef retrieveWrite() {
        assertAttachedRWTransaction();
        // Reads the ThreadLocal again after the check; on the same thread it holds the same value.
        return current.get();
    }

    public static void assertAttachedRWTransaction() {
        ConfigTransaction t = current.get();
        if (t == null || !t.isWritable()) {
            throw new IllegalStateException("No read-write transaction attached to this thread");
        }
    }

    public static void assertNoAttachedTransaction() {
        if (current.get() != null) {
            throw new IllegalStateException("A transaction is attached to this thread");
        }
    }
}
