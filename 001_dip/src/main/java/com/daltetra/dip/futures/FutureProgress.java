package com.daltetra.dip.futures;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Progress of the work running on the current thread, as a stack of named states: a step pushes
 * its state and pops it when done (try-with-resources).
 */
public class FutureProgress {
    private static final ThreadLocal<Deque<String>> STATES = ThreadLocal.withInitial(ArrayDeque::new);

    /** Pops the state it was made for on close. */
    public static class AutocloseableFutureProgressState implements AutoCloseable {
        @Override
        public void close() {
            Deque<String> states = STATES.get();
            if (!states.isEmpty()) {
                states.pop();
            }
        }
    }

    public static AutocloseableFutureProgressState pushAutoCloseableState(String name) {
        STATES.get().push(name);
        return new AutocloseableFutureProgressState();
    }
}
