package com.daltetra.dip.futures;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abort hooks of the work running in each thread: code that can stop a blocking call (a query, a
 * process) pushes a hook for its duration; aborting the thread runs its hooks, latest first.
 */
public class FutureAborter {
    private static final Map<Thread, Deque<Runnable>> hooks = new ConcurrentHashMap<>();

    /** A pushed hook; closing it removes it. */
    public interface AutoCloseableAbortHook extends AutoCloseable {
        @Override
        void close();
    }

    public static AutoCloseableAbortHook pushAutoCloseableHook(Runnable hook) {
        Thread t = Thread.currentThread();
        Deque<Runnable> deque = hooks.computeIfAbsent(t, k -> new ArrayDeque<>());
        synchronized (deque) {
            deque.push(hook);
        }
        return () -> {
            synchronized (deque) {
                deque.remove(hook);
            }
        };
    }

    /** Runs the abort hooks pushed by the thread. */
    public static void abort(Thread t) {
        Deque<Runnable> deque = hooks.get(t);
        if (deque == null) return;
        Runnable[] toRun;
        synchronized (deque) {
            toRun = deque.toArray(new Runnable[0]);
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }
}
