package com.daltetra.dip.transactions.ifaces;

/**
 * A transaction over the configuration files, attached to the thread that began it until closed.
 */
public interface Transaction extends AutoCloseable {
    @Override
    void close();
}
