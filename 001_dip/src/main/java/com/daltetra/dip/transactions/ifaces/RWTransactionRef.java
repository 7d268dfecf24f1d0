package com.daltetra.dip.transactions.ifaces;

import java.io.IOException;

import com.daltetra.dip.transactions.fs.RelFile;

/**
 * Write access to the configuration files: changes are kept in the transaction and reach the files
 * when it commits.
 */
public interface RWTransactionRef extends TransactionRef {
    void writeObject(RelFile f, Object o) throws IOException;

    /** Writes the text as is (not as JSON). */
    void writeText(RelFile f, String text) throws IOException;

    void deleteFile(RelFile f) throws IOException;
}
