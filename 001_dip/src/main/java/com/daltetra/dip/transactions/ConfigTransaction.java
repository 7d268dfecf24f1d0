/*
 * Gives DAOs a transactional view of a configuration folder. One static read-write lock covers
 * every instance: read transactions run together, while a writable one waits for all of them and
 * then excludes every other. The lock is taken in the constructor and released in close. Reads
 * look in the pending map first and fall back to disk; writes only fill that map, and commit
 * flushes it. begin attaches the transaction to the thread through TransactionContext and close
 * detaches it, so both must run on the same thread, which also must hold the lock it unlocks.
 */
package com.daltetra.dip.transactions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

/**
 * A transaction over the files of one configuration folder. Read transactions share the folder;
 * a read-write transaction has it alone, keeps its writes and deletions in memory (later reads of
 * the same transaction see them) and writes them to the files on commit.
 */
public class ConfigTransaction implements RWTransaction, RWTransactionRef {
    private static final DKULogger logger = DKULogger.getLogger("dku.transactions");
    /**
     * Static, so the lock spans every root folder, not just one; fair, so a waiting writer is not
     * starved by a stream of new readers.
     */
    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock(true);
    /** Marks a deleted file among the pending changes */
    private static final String DELETED = new String("<deleted>");

    private final File root;
    private final boolean writable;
    private final String author;
    private final Lock lock;
    /** Pending changes by path: the JSON text to write, or DELETED */
    private final Map<RelFile, String> pending = new LinkedHashMap<>();
    /**
     * Set once by close; every read, write and commit checks it first through checkOpen.
     */
    private boolean closed;

    /**
     * Begins a transaction over the folder and attaches it to the thread. A thread holds one
     * transaction at a time (so a read transaction never waits for the write lock it blocks).
     */
    public static ConfigTransaction begin(File root, boolean writable, String author) {
        // Checked before the constructor takes the lock: a thread already holding the read lock
        // would block forever waiting for the write lock.
        TransactionContext.assertNoAttachedTransaction();
        ConfigTransaction t = new ConfigTransaction(root, writable, author);
        // Attached only after the constructor returns, that is once the lock is held.
        TransactionContext.attach(t);
        return t;
    }

    /** The transaction attached to the thread if any (closing the result then does nothing), else a new read one. */
    public static Transaction retrieveOrBeginRead(File root, String author) {
        if (TransactionContext.getAttached() != null) {
            // A no-op transaction, so callers can use try-with-resources in both cases without
            // closing the outer transaction.
            return () -> { };
        }
        return begin(root, false, author);
    }

    private ConfigTransaction(File root, boolean writable, String author) {
        this.root = root;
        this.writable = writable;
        this.author = author;
        // Blocks here until the lock is free; there is no timeout.
        this.lock = writable ? LOCK.writeLock() : LOCK.readLock();
        lock.lock();
    }

    public boolean isWritable() {
        return writable;
    }

    private File file(RelFile f) {
        return new File(root, f.getFullPath());
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
    }

    @Override
    public boolean exists(RelFile f) {
        checkOpen();
        String p = pending.get(f);
        if (p != null) {
            // DELETED is compared by identity; it is built with new String, so no text a caller
            // writes, even "<deleted>" itself, is that same reference.
            return p != DELETED;
        }
        // A path with no pending entry of its own exists if a pending write lies inside it: after
        // writeObject(new RelFile("a/b.json")), exists("a") is true before commit. Pending
        // deletions inside a folder never hide it.
        if (pending.entrySet().stream().anyMatch(e -> e.getValue() != DELETED && e.getKey().isWithin(f))) {
            return true;
        }
        return file(f).exists();
    }

    @Override
    public boolean isFile(RelFile f) {
        checkOpen();
        String p = pending.get(f);
        if (p != null) {
            return p != DELETED;
        }
        return file(f).isFile();
    }

    @Override
    public String readText(RelFile f) throws IOException {
        checkOpen();
        String p = pending.get(f);
        if (p == DELETED) {
            throw new IOException("File does not exist: " + f);
        }
        // Pending text wins; otherwise the file is read from disk as UTF-8.
        return p != null ? p : DKUFileUtils.readFileToStringUTF8(file(f));
    }

    @Override
    public <T> T readObject(RelFile f, Class<T> clazz) throws IOException {
        // Parses on every call, so each caller gets its own object.
        return JSON.parse(readText(f), clazz);
    }

    @Override
    public <T> T readObjectUnsafe(RelFile f, Class<T> clazz) throws IOException {
        // The same fresh parse as readObject.
        return readObject(f, clazz);
    }

    @Override
    public List<RelFile> listFiles(RelFile folder, FileFilter filter) {
        checkOpen();
        // TreeSet so the result is sorted by name, and a pending write to a file already on disk
        // is listed once.
        TreeSet<String> names = new TreeSet<>();
        // listFiles returns null when the folder is missing, which is handled as empty.
        File[] onDisk = file(folder).listFiles(File::isFile);
        if (onDisk != null) {
            for (File x : onDisk) {
                names.add(x.getName());
            }
        }
        pending.forEach((f, content) -> {
            // Only direct children count: for folder "a" (one name), "a/b.json" (two) is used and
            // "a/c/d.json" (three) skipped. Applied after the disk names, so a pending delete
            // hides a disk file and a pending write adds one.
            if (f.getNames().size() == folder.getNames().size() + 1 && f.isWithin(folder)) {
                if (content == DELETED) {
                    names.remove(f.getLeafName());
                } else {
                    names.add(f.getLeafName());
                }
            }
        });
        List<RelFile> ret = new ArrayList<>();
        for (String name : names) {
            if (filter.accept(name)) {
                ret.add(new RelFile(folder, name));
            }
        }
        return ret;
    }

    @Override
    public long getLastModified(RelFile f) throws IOException {
        checkOpen();
        if (pending.containsKey(f)) {
            // A pending path has no file time yet, so the current time is returned, even for a
            // pending deletion.
            return System.currentTimeMillis();
        }
        File x = file(f);
        if (!x.exists()) {
            throw new IOException("File does not exist: " + f);
        }
        return x.lastModified();
    }

    private void checkWritable() {
        checkOpen();
        if (!writable) {
            throw new IllegalStateException("Cannot write in a read transaction");
        }
    }

    @Override
    public void writeObject(RelFile f, Object o) {
        checkWritable();
        // Serialized now, so changes made to the object after this call do not reach the commit.
        pending.put(f, JSON.pretty(o));
    }

    @Override
    public void writeText(RelFile f, String text) {
        checkWritable();
        pending.put(f, text);
    }

    @Override
    public void deleteFile(RelFile f) {
        checkWritable();
        // Only recorded; the disk is untouched until commit, and deleting a path that does not
        // exist is accepted.
        pending.put(f, DELETED);
    }

    @Override
    public void commit(String message) throws IOException {
        checkWritable();
        // The LinkedHashMap keeps each path at the place of its first change, even when it is
        // overwritten later.
        for (Map.Entry<RelFile, String> e : pending.entrySet()) {
            File target = file(e.getKey());
            if (e.getValue() == DELETED) {
                DKUFileUtils.forceDelete(target);
            } else {
                // Written beside the target then moved, so a reader never sees half a file
                DKUFileUtils.mkdirsParent(target);
                // For "a/b.json" the temporary file is "a/.b.json.tmp", in the same folder as the
                // target so the move stays on one file system.
                File tmp = new File(target.getParentFile(), "." + target.getName() + ".tmp");
                Files.writeString(tmp.toPath(), e.getValue(), StandardCharsets.UTF_8);
                // ATOMIC_MOVE throws AtomicMoveNotSupportedException where the file system cannot
                // replace atomically. If any step throws, files handled before it are already
                // changed and pending is kept.
                Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        }
        logger.infoV("Commit by %s (%d files): %s", author, pending.size(), message);
        // Cleared so the same transaction can keep writing and commit again.
        pending.clear();
    }

    @Override
    public void commitV(String format, Object... args) throws IOException {
        commit(String.format(format, args));
    }

    @Override
    public void close() {
        // A second close returns here, so the lock is never unlocked twice.
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (!pending.isEmpty()) {
                logger.infoV("Transaction of %s closed without commit, dropping %d changes", author, pending.size());
                pending.clear();
            }
        } finally {
            TransactionContext.detach(this);
            lock.unlock();
        }
    }
}
