/*
 * Walks ConfigTransaction through its lifecycle on a temporary directory. A write stays inside an
 * open transaction and is dropped on close without commit, while a committed write lands as a file
 * that a read transaction can read back. Only one transaction can be bound to a thread at a time.
 * RelFile refuses a ".." part.
 */
package com.daltetra.dip.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;

class ConfigTransactionTest {
    @Test
    void writesReachFilesOnlyOnCommit(@TempDir Path root) throws Exception {
        RelFile a = new RelFile("clusters", "a.json");
        // true opens a write transaction, which is bound to the current thread so that
        // TransactionContext.retrieveWrite can reach it.
        try (ConfigTransaction t = ConfigTransaction.begin(root.toFile(), true, "u")) {
            RWTransactionRef w = TransactionContext.retrieveWrite();
            w.writeObject(a, List.of("x"));
            // Seen inside the transaction, not yet on disk
            assertEquals(List.of(a), w.listFiles(new RelFile("clusters"), FileFilter.json()));
            assertFalse(root.resolve("clusters/a.json").toFile().exists());
        }
        // Closed without commit: dropped, and detached from the thread
        assertThrows(IllegalStateException.class, TransactionContext::retrieveRead);
        try (ConfigTransaction t = ConfigTransaction.begin(root.toFile(), true, "u")) {
            // The first write was dropped, so the clusters folder does not exist yet.
            assertFalse(t.exists(new RelFile("clusters")));
            t.writeObject(a, List.of("x"));
            // Commit comes before close, so closing afterwards keeps the write.
            t.commit("add a");
        }
        assertTrue(root.resolve("clusters/a.json").toFile().isFile());
        // false opens a read-only transaction.
        try (ConfigTransaction t = ConfigTransaction.begin(root.toFile(), false, "u")) {
            assertEquals(List.of("x"), t.readObject(a, List.class));
            // One transaction per thread; a read transaction does not write
            assertThrows(IllegalStateException.class, () -> ConfigTransaction.begin(root.toFile(), true, "u"));
            assertThrows(IllegalStateException.class, TransactionContext::retrieveWrite);
        }
        // A ".." part in a RelFile is rejected when the RelFile is created.
        assertThrows(IllegalArgumentException.class, () -> new RelFile("projects", "../x"));
    }
}
